package com.torrotra.agent.message.messageml.v1.storageml;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.message.messageml.v1.Element;
import com.torrotra.agent.message.messageml.v1.Node;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;
import org.finos.symphony.messageml.messagemlutils.exceptions.ProcessingException;
import org.finos.symphony.messageml.messagemlutils.util.IDataProvider;

/**
 * Abstract base class for StorageML nodes for MessageML Element nodes.
 * @see Element.
 *
 * @param <N> Corresponding MessageML node type.
 */
public abstract class SMElement<N extends Element> extends SMNode<N> {
	/** MessageML node */
	private final N element;
	/** Children */
	private List<SMNode<?>> children = new ArrayList<SMNode<?>>();

	/**
	 * Constructor.
	 * 
	 * @param parent Parent
	 * @param element MessageML node.
	 */
	public SMElement(SMElement<?> parent, N element) {
		super(parent, element);
		this.element = element;
	}
	
	/**
	 * Constructor.
	 * 
	 * @param parent Parent
	 * @param element MessageML node.
	 * @param jsonNode corresponding entry from the JSON representation.
	 */
	protected SMElement(SMElement<?> parent, N element, JsonNode jsonNode) {
		super(parent, element, jsonNode);
		this.element = element;
	}
	/**
	 * @return The corresponding MessageML node.
	 */
	public N getElement() {
		return element;
	}

	/**
	 * Add a child node to this node.
	 * 
	 * @param child Node
	 */
	public void addChild(SMNode<?> child) {
		// Keeps the StorageML children and the MessageML tree in step. When element is null, only
		// the StorageML list grows.
		this.children.add(child);
		if(element != null){
			this.element.addChild(child.getNode());
		}
	}

	@Override
	public <T extends SMNode<?>> void findElements(Class<T> type, List<? super T> result) {
		// Matching children are not searched into; every other child is.
		for (SMNode<?> child : children) {
			if (type.isInstance(child))	{
				result.add(type.cast(child));
			} else {
				child.findElements(type, result);
			}
		}
	}
	
	@Override
	protected void generateSmNodeTree() throws ProcessingException {
		// Creates one StorageML node per MessageML child, in order, and recurses, so the whole
		// subtree exists before Markdown is generated.
		for (Node child : element.getChildren()) {
			SMNode<?> smChild = getSmNodeFor(this, child);
			children.add(smChild);
			smChild.generateSmNodeTree();
		}
	}
	
	@Override
	protected String generateMarkDown(IDataProvider dataProvider, int startPos) throws ProcessingException, InvalidInputException {
		StringBuilder b = new StringBuilder();
		String s = getIntro();
		b.append(s);
		// Children start right after the intro, and each child moves the offset on by its own
		// span. Example: startPos 10 with intro "**" puts the first child at 12. If that child
		// spans 12..17, the next child starts at 17.
		int childStartPos = startPos + s.length();
		for (SMNode<?> child : children) {
			s = child.generateMarkDown(dataProvider, childStartPos);
			b.append(s);
			childStartPos += child.getEndPos() - child.getStartPos();
		}
		s = getOutro();
		b.append(s);
		String markDown = b.toString();
		// The recorded span covers the intro, all children and the outro.
		setMarkDown(startPos, markDown);
		return markDown;
	}
	
	/**
	 * Helper to generate the appropriate SMNode subclass for a MessageML node subclass.
	 * 
	 * @param parent Parent of the node identified by {@code node}
	 * @param node MessageML node
	 * @return The corresponding {@link SMNode}
	 * @throws ProcessingException On failure
	 */
	private SMNode<?> getSmNodeFor(SMElement<?> parent, Node node) throws ProcessingException {
		Class<? extends Node> mlClass = node.getClass();
		Class<?> clazz;
		try {
			// A MessageML class maps to the class with the same simple name and an "SM" prefix in
			// this package. For example, BoldElement maps to SMBoldElement.
			clazz = Class.forName(getClass().getPackage().getName() + ".SM" + mlClass.getSimpleName());
		}
		catch(ClassNotFoundException e) {
			throw new ProcessingException("No StorageML node type found for " + mlClass.getCanonicalName());
		}
		if (SMNode.class.isAssignableFrom(clazz)) {
			Class<? extends SMNode<?>> smClass = (Class<? extends SMNode<?>>) clazz;
			Constructor<? extends SMNode<?>> cons;
			try {
				// getConstructor matches parameter types exactly. The second parameter must be the
				// node's runtime class, not a supertype, and the constructor must be public.
				cons = smClass.getConstructor(SMElement.class, mlClass);
				return cons.newInstance(parent, node);
			}
			catch(NoSuchMethodException e) {
				throw new ProcessingException("StorageML type " + smClass.getCanonicalName()
					+ " does not have a constructor " + smClass.getSimpleName() + "(SMElement, " + mlClass.getSimpleName() + ")",
					e);
			}
			catch(IllegalAccessException | InstantiationException | InvocationTargetException e) {
				throw new ProcessingException("Failed to create StorageML type " + smClass.getCanonicalName(), e);
			}
			
		}
		throw new ProcessingException("Class  " + mlClass.getCanonicalName() + " is not a subclass of " + clazz.getCanonicalName());
	}
	
	/**
	 * @return Child nodes.
	 */
	public List<SMNode<?>> getChildren() {
		return children;
	}
}
