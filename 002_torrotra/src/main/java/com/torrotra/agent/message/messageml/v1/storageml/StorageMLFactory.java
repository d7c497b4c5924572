/*
 * Builds StorageML trees from three sources: a JSON message with text, entities and optional
 * media; a plain string whose markup characters are escaped first; and an already parsed
 * MessageML. JSON and string input go through StorageMLParser, which fills a MessageML-backed
 * StorageML, while MessageML input is wrapped and has its markdown generated with the stored data
 * provider. When the JSON carries media, each pasted attachment or spreadsheet block becomes its
 * own StorageML. The first node of each is grafted into the main tree at its text index. The
 * children are then ordered by start position, and a text node overlapping a table is split around
 * it.
 */
package com.torrotra.agent.message.messageml.v1.storageml;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.torrotra.agent.message.messageml.v1.MessageML;
import com.torrotra.agent.message.messageml.v1.MessageMLContext;
import com.torrotra.agent.message.messageml.v1.MessageMLVersion;
import com.torrotra.agent.message.messageml.v1.TableCellElement;
import com.torrotra.agent.message.messageml.v1.TableElement;
import com.torrotra.agent.message.messageml.v1.TableRowElement;
import com.torrotra.agent.message.messageml.v1.TextNode;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.ListIterator;

import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;
import org.finos.symphony.messageml.messagemlutils.exceptions.ProcessingException;
import org.finos.symphony.messageml.messagemlutils.util.IDataProvider;
import org.w3c.dom.Element;

/**
 * Class that generates a {@link StorageML} from JSON messages, plain text or {@link MessageML}.
 * It handles bold, italics, lists and meta data related to mentions, hashtags, urls and pasted content.
 * 
 */
public class StorageMLFactory
{
  /**
   * Shared by every instance and used only to build MessageML from pasted attachment markup.
   */
  private static MessageMLContext pastedRichContentMLContext = new MessageMLContext(MessageMLVersion.MessageML_V1, true, true);
  /**
   * Passed to every markdown generation step, including the regeneration of split text nodes.
   */
  private IDataProvider dataProvider;
  
  /**
   * Constructor
   * @param dataProvider  The {@link IDataProvider} that will be used when generating the markdown version.
   */
  public StorageMLFactory(IDataProvider dataProvider)
  {
    this.dataProvider = dataProvider;
  }
  
  /**
   * Turns a JSON array of arrays into a MessageML holding one table, with one row per inner array
   * and one cell per element, each cell holding a text node with the element's textValue(). An
   * empty outer array yields a table with no rows. Null input, a non-array input or any non-array
   * row raises InvalidInputException, discarding the partial result.
   */
  private static MessageML parseExcelTable(JsonNode jsonNode) throws InvalidInputException
  {
    MessageML result = new MessageML();
    
    if (jsonNode == null)
    {
      throw new InvalidInputException("Null input");
    }
    if (jsonNode instanceof ArrayNode)
    {
      TableElement table = new TableElement(result);
      result.addChild(table);
      Iterator<JsonNode> it = ((ArrayNode) jsonNode).elements();
      while (it.hasNext())
      {
        JsonNode n = it.next();
        if (!(n instanceof ArrayNode))
        {
          throw new InvalidInputException("Array expected");
        }
        TableRowElement row = new TableRowElement(table);
        table.addChild(row);
        Iterator<JsonNode> cit = ((ArrayNode) n).elements();
        while (cit.hasNext())
        {
          JsonNode c = cit.next();
          TableCellElement cell = new TableCellElement(row);
          row.addChild(cell);
          TextNode node = new TextNode(cell, c.textValue());
          cell.addChild(node);
        }
      }
      
      return result;
    }
    else
    {
      throw new InvalidInputException("Array expected");
    }
  }
  
  /**
   * Load the StorageMLFactory with Symphonym markup
   * @param jsonMessage  The message content in Symphonym markup
   * @return  StorageML
   */
  public StorageML create(JsonNode jsonMessage) throws ProcessingException, InvalidInputException
  {
    MessageML result = new MessageML();
    StorageML storageML = new StorageML(result);
    // The parser reads "text", "entities" and "isChime" and records errors on storageML instead of
    // throwing.
    StorageMLParser mdp = new StorageMLParser(jsonMessage, storageML);
    mdp.parse();
    JsonNode mediaJson = jsonMessage == null ? null : jsonMessage.get("media");
    if (mediaJson != null)
    {
      // Markdown is generated from position 0 before the pasted content is merged, so the main
      // text nodes have start and end positions for the sorting and splitting that follow. Without
      // media this step is skipped.
      storageML.generateMarkDown(dataProvider, 0);
      storageML = processPastedRichContent(storageML, mediaJson);
    }
    
    return storageML;
  }
  
  /**
   * Load the StorageMLFactory with text without Symphonym escape characters e.g.** etc
   * @param textMessage  The message content without Symphonym markup e.g. *
   */
  public StorageML create(String textMessage)
  {
    MessageML result = new MessageML();
    StorageML socialMessage = new StorageML(result);
    // Escaping first makes characters such as '*' or '_' come out as literal text rather than bold
    // or italic. This constructor registers no entities, and no markdown is generated here.
    StorageMLParser mdp = new StorageMLParser(SMNode.escapeMarkDown(textMessage), socialMessage);
    mdp.parse();
    
    return socialMessage;
  }
  
  /**
   * Load the StorageML from MessageML
   * @param messageML  The {@link MessageML} object
   * @return StorageML
   */
  public StorageML create(MessageML messageML) throws ProcessingException, InvalidInputException
  {
    StorageML result = new StorageML(messageML);
    result.generateMarkDown(dataProvider);
    return result;
  }

  /**
   * Parse MessageML into a StorageML.
   * @param context {@link MessageMLContext}
   * @param messageML message content in MessageML
   * @return A new {@link StorageML}
   * @throws InvalidInputException
   * @throws ProcessingException
   */
  public StorageML parseMessageML(MessageMLContext context, String messageML) throws InvalidInputException, ProcessingException
  {
    return create(MessageML.parseMessageML(context, messageML));
  }
  
  /**
   * Each "content" item typed "pastedAttachment" or "excel-rcp" is converted separately, and its
   * first top-level node is moved into storageML with its start position set from the item's
   * "index". Items of other types are ignored. On an InvalidInputException or ProcessingException,
   * a single error is added and any nodes already added stay in place.
   */
  private StorageML processPastedRichContent(StorageML storageML, JsonNode mediaJson)
  {
    String text;
    ArrayNode contentList = (ArrayNode) mediaJson.get("content");
    if (contentList != null)
    {
      try
      {
        for (JsonNode child : contentList)
        {
          if (child.get("type") != null && child.get("type").textValue().equals("pastedAttachment"))
          {
            // The attachment text is a MessageML fragment, so it is wrapped in a messageML root
            // element before being parsed as a document.
            text = new StringBuilder().append("<").append("messageML").append(">").append(child.get("text").textValue())
                .append("</").append("messageML").append(">").toString();
            Element docElement = MessageML.parseDocument(text);
            MessageML mlResult = MessageML.build(pastedRichContentMLContext, docElement);
            StorageML result = create(mlResult);
            Integer contentStartPos = child.get("index").intValue();
            SMNode<?> contentChild = result.getChildren().get(0);
            contentChild.setStartPos(contentStartPos);
            storageML.addChild(contentChild);

          } else if (child.get("type") != null && child.get("type").textValue().equals("excel-rcp")){
            MessageML mlResult = parseExcelTable(child.get("text"));
            StorageML result = create(mlResult);
            Integer contentStartPos = child.get("index").intValue();
            SMNode<?> contentChild = result.getChildren().get(0);
            contentChild.setStartPos(contentStartPos);
            storageML.addChild(contentChild);
          }
        }
        
        // sort content
        Collections.sort(storageML.getChildren(), new Comparator<SMNode<?>>() {
          @Override
          public int compare(SMNode<?> o1, SMNode<?> o2)
          {
            return o1.getStartPos().compareTo(o2.getStartPos());
          }
        });

        // Split text nodes that are directly before a table
        SMNode<?> previousSibling = null;
        ListIterator<SMNode<?>> it = storageML.getChildren().listIterator();
        while(it.hasNext())
        {
          SMNode<?> currentNode = it.next();
          // A split is needed only when the preceding text node's end position extends past the
          // table's start, meaning the pasted table sits inside that text.
          if (currentNode instanceof SMTableElement && previousSibling != null && previousSibling instanceof SMTextNode && previousSibling.getEndPos() > currentNode.getStartPos())
          {
            String text2 = ((SMTextNode) previousSibling).getNode().getText();
            if (previousSibling.getStartPos() + text2.length() >= currentNode.getStartPos())
            {
              // Example: a text node starting at 0 with "Hello world" and a table starting at 6
              // give an offset of 6. The leading text is "Hello ", and "world" becomes a new node
              // whose markdown starts at position 7.
              int relativeTableStartIdx = currentNode.getStartPos() - previousSibling.getStartPos();

              // existing node
              String leadingText = text2.substring(0, relativeTableStartIdx);    
              String trailingText = text2.substring(relativeTableStartIdx);
              ((SMTextNode) previousSibling).getNode().setText(leadingText);

              // need to reparse
              previousSibling.generateMarkDown(dataProvider, previousSibling.getStartPos());

              // new trailing node
              SMTextNode trailingNode = new SMTextNode(previousSibling.getParent(), trailingText);
              // The trailing node is positioned one past the table's start position.
              trailingNode.generateMarkDown(dataProvider, currentNode.getStartPos() + 1);

              // insert new node
              it.add(trailingNode);
              
              // Making the trailing node the previous sibling means a following table is checked
              // against it rather than against the table.
              currentNode = trailingNode;
            }
          }
          previousSibling = currentNode;
        }
      } 
      catch (InvalidInputException | ProcessingException e)
      {
        storageML.addError("Error processing supplementary message data.");
      }
    }
    
    return storageML;
  }
}
