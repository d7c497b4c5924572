/*
 * Turns Symphonym markup text into a tree under a StorageML root in one forward pass. The JSON
 * constructor first reads user mentions, hashtags and URLs into a map keyed by start position, and
 * the String constructor registers none. parse() then reads characters while tracking an offset,
 * and at each entity's start it skips the covered characters and inserts the prebuilt entity node.
 * Elsewhere, "**" and "_" toggle bold and italic, " - " at a line start opens list items, and
 * blank lines close lists or add line breaks. Plain characters collect in a buffer that is flushed
 * as a text node into the current element whenever the structure changes.
 */
package com.torrotra.agent.message.messageml.v1.storageml;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.message.messageml.v1.Mention;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Iterator;
import java.util.TreeMap;

public class StorageMLParser
{
  /**
   * Entities sorted by start offset. Two entities with the same start keep only the later one.
   */
  private TreeMap<Integer, SMNode<?>> entityMap = new TreeMap<Integer, SMNode<?>>();
  /**
   * Created after the map is filled, because the TreeMap iterator is fail-fast and would break if
   * the map changed afterwards.
   */
  private final Iterator<Integer> entityIterator;
  private StorageML result;
  /**
   * The element that new children are added to. It starts at the root and moves down or up as
   * bold, italic and list elements open and close.
   */
  private SMElement<?> element;
  private Reader in;
  /**
   * Pending plain text, null when nothing is buffered.
   */
  private StringBuffer text;
  /**
   * Start offset of the next entity to insert, or -1 when none remain, which never matches the
   * offset.
   */
  private int nextEntityIndex;
  /**
   * Offset of the character just read, counted in chars of the input text.
   */
  private int index = 0;
  
  StorageMLParser(JsonNode jsonMessage, StorageML result)
  {
    this.result = result;
    element = this.result;
    
    if (jsonMessage == null)
    {
      this.in = new StringReader("");
      // Missing input is parsed as empty text, with the problem recorded as an error on the
      // result.
      this.result.addError("Null message input");
    }
    else
    {
      JsonNode chimeNode = jsonMessage.get("isChime");
      if (chimeNode != null)
      {
        this.result.setChime(chimeNode.booleanValue());
      }
      JsonNode markDown = jsonMessage.get("text");
      JsonNode entities = jsonMessage.get("entities");
      
      if (markDown == null)
      {
        this.in = new StringReader("");
        this.result.addError("No text in message");
      }
      else
      {
        this.in = new StringReader(markDown.textValue());
      }
      
      if (entities != null)
      {
        JsonNode mentions = entities.get("userMentions");
        if (mentions != null)
        {
          for (int i = 0; i < mentions.size(); i++)
          {
            try
            {
              this.addEntity(new SMMention(new Mention(null), mentions.get(i)));
            }
            catch(StorageMLException e)
            {
              // A malformed entity is recorded as an error and skipped, while the remaining
              // entities are still read.
              result.addErrors(e);
            }
          }
        }
        
        JsonNode hashtags = entities.get("hashtags");
        if (hashtags != null)
        {
          for (int i = 0; i < hashtags.size(); i++)
          {
            try
            {
              this.addEntity(SMKeyword.create(hashtags.get(i)));
            }
            catch(StorageMLException e)
            {
              result.addErrors(e);
            }
          }
        }

        JsonNode links = entities.get("urls");
        if (links != null)
        {
          for (int i = 0; i < links.size(); i++)
          {
            try
            {
              this.addEntity(new SMLink(links.get(i)));
            }
            catch(StorageMLException e)
            {
              result.addErrors(e);
            }
          }
        }
      }
    }
    
    this.entityIterator = entityMap.navigableKeySet().iterator();
    // Primes the first entity offset, after every entity has been added.
    this.nextEntityIndex = this.entityIterator.hasNext() ? this.entityIterator.next() : -1;
  }
  
  StorageMLParser(String textMessage, StorageML result)
  {
    this.result = result;
    this.element = this.result;
    this.in = new StringReader(textMessage);
    // No entities are added by this constructor, so nextEntityIndex is always -1 here.
    this.entityIterator = entityMap.navigableKeySet().iterator();
    this.nextEntityIndex = this.entityIterator.hasNext() ? this.entityIterator.next() : -1;
  }
  
  private void addEntity(SMNode<?> node)
  {
    entityMap.put(node.getStartPos(), node);
  }

  public void parse()
  {
    try
    {
      int c;
      char ch;
      boolean invalidChars = false;
      char[] lastTwoChars = new char[2]; 
      int charBufferIdx = 0;
      SMNode<?> child;
      while ((c = in.read()) != -1)
      {
        if (index == nextEntityIndex)
        {
          // skip the characters covered by the entity
          SMNode<?> entity = entityMap.get(nextEntityIndex);
          // The entity's end offset is exclusive. Example: start 5 and end 10 read the characters
          // at 6 to 9 here, leaving index at 9, and the increment at the loop end moves it to 10.
          while (index < entity.getEndPos() - 1 && in.read() != -1)
          {
            index++;
          }
          
          if (text != null)
          {
            // Text buffered before the entity becomes a text node, so it stays ahead of the entity
            // in child order.
            element.addChild(new SMTextNode(element, text.toString()));
            text = null;
          }
          
          entity.setParent(element);
          element.addChild(entity);
          
          nextEntityIndex = this.entityIterator.hasNext() ? this.entityIterator.next() : -1;
        }
        else
        {
          ch = (char) c;
          switch(ch)
          {
            case '*':
              if ((c = in.read()) != -1)
              {
                index++;
                ch = (char) c;
                // "**" opens bold, or closes it when the current element is bold. A lone '*' is
                // kept as text together with the character after it, which is stored verbatim even
                // if it is a markup character.
                if (ch == '*')
                {
                  flushText();
                  if (element instanceof SMBoldElement)
                  {
                    element = (SMElement<?>)element.getParent();
                  } 
                  else
                  {
                    child = new SMBoldElement(element);
                    element.addChild(child);
                    element = (SMElement<?>) child;
                  }
                }
                else
                {
                  saveText('*');
                  saveText(ch);
                }
              }
              else
              {
                saveText('*');
              }
              break;
              
            // The next character is kept literally. A backslash at the end of input is dropped.
            case '\\':
              if ((c = in.read()) != -1)
              {
                index++;
                ch = (char) c;
                saveText(ch);
              }
              break;
  
            case '-':
              // lastTwoChars is a two-slot ring: lastTwoChars[charBufferIdx] holds the older
              // character and the other slot the newer one. A list item starts on a space then '-'
              // at the start of input, or on '\n', space, '-', followed by a space. If input ends
              // right after such a '-', the '-' is dropped.
              if ((index == 1 && lastTwoChars[0] == ' ') ||
                  (lastTwoChars[charBufferIdx] == '\n' && lastTwoChars[(charBufferIdx + 1) % 2] == ' '))
              {
                if ((c = in.read()) != -1)
                {
                  index++;
                  ch = (char) c;
                  if (ch == ' ')
                  {
                    flushText();
                    // A list is opened only when not already inside one, so consecutive items
                    // share a list.
                    if (!(element instanceof SMListElement) && !(element instanceof SMListItemElement))
                    {
                      child = new SMListElement(element);
                      element.addChild(child);
                      element = (SMElement<?>) child;
                    }
                    child = new SMListItemElement(element);
                    element.addChild(child);
                    element = (SMElement<?>) child;
                  }
                  else
                  {
                    saveText('-');
                    saveText(ch);
                  }
                }
              }
              else
              {
                saveText('-');
              }
              break;
              
            case '_':
              flushText();
              if (element instanceof SMItalicElement)
              {
                element = (SMElement<?>)element.getParent();
              } 
              else
              {
                child = new SMItalicElement(element);
                element.addChild(child);
                element = (SMElement<?>) child;
              }
              break;
  
            case '\r':
            case '\n':
              // A newline ends a list item and returns to its list. A second consecutive newline
              // then closes the list, or outside a list it adds a line break. A single newline
              // elsewhere adds nothing.
              if (element instanceof SMListItemElement)
              {
                flushText();
                element = (SMElement<?>) element.getParent();
              }
              else if (lastTwoChars[(charBufferIdx + 1) % 2] == '\n')
              {
                if (element instanceof SMListElement)
                {
                  element = (SMElement<?>) element.getParent();
                }
                else
                {
                  flushText();
                  SMBRNode n = new SMBRNode(element);
                  element.addChild(n);
                }
              } 
              break;
              
            default:
              // Other control characters are dropped, and the error is reported only once per
              // message.
              if (ch < 32)
              {
                if (!invalidChars)
                {
                  result.addError("Invalid control characters in message");
                  invalidChars = true;
                }
              }
              else
              {
                saveText(ch);
              }
              break;
          }
          // Only the last character handled here is recorded. Characters skipped inside an entity
          // and the first '*' of a pair are not recorded.
          lastTwoChars[charBufferIdx] = ch;
          charBufferIdx = (charBufferIdx + 1) % 2; 
        }
        index++;
      }
    
      // Flushes text left after the last character into the current element, even when a bold,
      // italic or list element is still open.
      flushText();
    }
    catch (IOException e)
    {
      result.addError("Read error: " + e.getMessage());
    }
  }
  
  /**
   * Appends to the pending text, creating the buffer on first use.
   */
  private void saveText(char ch)
  {
    if (this.text == null)
    {
      text = new StringBuffer();
    }
    text.append(ch);
  }
  
  /**
   * Turns pending text into a text node under the current element. It must run before any element
   * change so that the text lands in the element it was read in.
   */
  private void flushText()
  {
    if (text != null)
    {
      element.addChild(new SMTextNode(element, text.toString()));
      text = null;
    }
  }
}
