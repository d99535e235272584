package oracle.javatools.db;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.util.ModelUtil;

/**
 * A helper class that builds a list of mnemonics using a weighted list of
 * strings.  The weight of the string will effect if the mnemonic can intefere
 * with an existing one.
 */
public class MnemonicBuilder {
  /**
   * Builds the mnemonics.  The mnemonic list will be cleared and updated.
   * @param text The text to search through.
   * @param ordered The weighted strings.
   * @param mnemonics The list of mnemonics
   */
  public static void build(String text, 
                           List<String> ordered, 
                           List<Character> mnemonics) {
    buildImpl(text, ordered, mnemonics, false);                            
  }
  
  /**
   * Builds the mnemonics.  The mnemonic list will be cleared and updated.
   * @param text The text to search through.
   * @param ordered The weighted strings.
   * @param mnemonics The list of mnemonics
   * @return The status of the build (0 if successfully, otherwise number of
   *    chars are short or non-existent).
   */
  public static int buildStatus(String text, 
                           List<String> ordered, 
                           List<Character> mnemonics) {
    return buildImpl(text, ordered, mnemonics, true);
  }

  /**
   * Do the actual work.
   * @param text The text to search through.
   * @param ordered The weighted strings.
   * @param mnemonics The list of mnemonics
   * @param status Compute (and return) the status.
   * @return The status of the build (0 if successfully, otherwise number of
   *    chars are short or non-existent).
   */
  private static int buildImpl(String text, 
                           List<String> ordered, 
                           List<Character> mnemonics,
                           boolean status) {
    // The list is pre-sized with nulls so that index n stays lined up with ordered item n through
    // both passes.
    mnemonics.clear();
    for (int i = 0; i < ordered.size(); i++) {
      mnemonics.add(null);  
    }
    // first pass: search for best mnemonic and 
    // determine if conflicts
    firstPass(text, ordered, mnemonics);
    // second pass: try to find any unlinked mnemonics
    secondPass(text, ordered, mnemonics);
    if (status) {
      // Status is computed only on request; otherwise 0 is returned even when some items got no
      // mnemonic.
      return getStatus(text, ordered, mnemonics);
    }
    return 0;
  }

  /**
   * Constructs mnemonics for the list of sorted items.
   * @param text The text to search through.
   * @param sorted The list of sorted items.
   * @param mnemonics The list of mnemonics.
   */
  private static void firstPass(String text, List<String> sorted, List<Character> mnemonics) {
    // Each assigned character is removed from the working text, so later items cannot pick it
    // again.
    String processed = text;
    // search for any unique character mnemonics
    for (int n = 0; n < sorted.size(); n++) {
      String item = sorted.get(n);
      for (Character m : getChars(processed, item)) {
        // extract the weight
        Integer weight = getScore(item, m);
        // determine if any other items have a better weight
        boolean conflict = false;
        for (int p = 0; p < sorted.size(); p++) {
          // Only items still without a mnemonic can block; a lower score elsewhere means that item
          // fits the character better. For example, 'F' for "Edit File" scores 2 and is blocked by
          // "File", which scores 1.
          if (p != n && mnemonics.get(p) == null) {
            if (getScore(sorted.get(p), m) < weight) {
              conflict = true;
              break;
            }
          }
        }
        if (!conflict) {
          // safe mnemonic, assigned
          mnemonics.set(n, m);
          processed = processed.replace(m.toString(), "");
          // Each item keeps the first character that does not conflict; if none fits, it stays
          // null for the second pass.
          break;
        }
      }
    }        
  }

  /**
   * Attempts to rebalance characters to try to create another 
   * character mnemonic that conflicts with a previously constructed
   * mnemonic.
   * @param text The text to search.
   * @param sorted The list of items.
   * @param mnemonics The ordered list of mnemonics.
   */
  private static void secondPass(String text, List<String> sorted, List<Character> mnemonics) {
    for (int n = 0; n < sorted.size(); n++) {
      if (mnemonics.get(n) == null) {
        boolean resolved = false;
        // The second pass searches the full text, not the reduced text, so it can take characters
        // already assigned.
        for (Character nm : getChars(text, sorted.get(n))) {
          // conflict if this mnemonic conflicts
          int inuse = getIndexUsingChar(mnemonics, nm);
          if (inuse != -1) {
            // try and find an alternative
            resolved = false;
            // A candidate held by another item is taken only if that item can move to a character
            // no one uses.
            for (Character am : getChars(text, sorted.get(inuse))) {
              // if alternative character does not match, stop
              if (getIndexUsingChar(mnemonics, am) == -1) {
                // swap the mnemonic
                mnemonics.set(n, nm);
                mnemonics.set(inuse, am);
                resolved = true;
                break;
              }
            }
          } else {
            mnemonics.set(n, nm);
            resolved = true;
          }
          if (resolved) {
            break;
          }
        }
      }
    }    
  }
  
  /**
   * Returns a list of unique characters that are potential mnemonics.
   * Searches for characters marking the start of a word first,
   * then all characters
   * @param text The text to search through for characters.
   * @param item The item to extract characters from.
   * @return A sorted list of possible mnemonics, may be empty.
   */
  private static List<Character> getChars(String text, String item) {
    List<Character> chars = new ArrayList<Character>();
    if (ModelUtil.hasLength(item)) {
      String clean = item.toUpperCase();
      // build list of possible mnemonics
      // words first
      Character prev;
      // The first character always comes first, if it appears in the text.
      Character first = new Character(clean.charAt(0));
      if (text.indexOf(first.toString()) >= 0) {
        chars.add(first);
      }
      prev = first;
      for (int n = 1; n < item.length(); n++) {
        Character c = new Character(clean.charAt(n));
        // Next come letters that start a word, meaning letters that follow whitespace, then every
        // remaining non-space letter, with no repeats.
        if (text.indexOf(c.toString()) >= 0 && 
            !chars.contains(c) && 
            !Character.isWhitespace(c) &&
            Character.isWhitespace(prev)) {
          chars.add(c);
        }
        prev = c;
      }      
      // then all other characters
      for (int n = 1; n < item.length(); n++) {
        Character c = new Character(clean.charAt(n));
        if (text.indexOf(c.toString()) >= 0 && 
            !chars.contains(c) && 
            !Character.isWhitespace(c)) {
          chars.add(c);
        }
      }
    }
    return chars;
  }
  
  /**
   * Scores the mnemonic character.  A lower score is more ideal.  Items
   * that start on a character are given a value of 1.  Items that contain
   * at least one word starting with that character are given a value of 2.
   * Items that only contain the character are given a value of 3.  Items
   * that do not contain that character are given a value of 10.
   * @param item The item.
   * @param m The mnemonic being checked.
   * @return The score of the mnemonic.
   */
  private static Integer getScore(String item, Character m) {
    // Scores run from 1 for a first letter, to 2 for a word start, 3 for any other position and 10
    // when the character is absent.
    Integer score = new Integer(10);
    if (ModelUtil.hasLength(item)) {
      // determine if the item starts with mnemonic 
      String clean = item.toUpperCase();
      int iof = clean.indexOf(m);
      if (iof == 0) {
        score = 1;
      } else if (iof != -1) {
        Character c1 = new Character(clean.charAt(0));
        score = 3;
        // determine if any new word starts with the char
        for (int n = 1; n < clean.length(); n++) {
          Character c = new Character(clean.charAt(n));
          if (c.equals(m) && Character.isWhitespace(c1)) {
            return 2;
          }
          c1 = c;
        }
      }
    }
    return score;
  }

  /**
   * Returns the index in a list of mnemonics that uses a given character.
   * @param mnemonics The list.
   * @param c The character to search for.
   * @return The index using the character, or -1 if no match exists.
   */
  private static int getIndexUsingChar(List<Character> mnemonics, Character c) {
    for (int n = 0; n < mnemonics.size(); n++) {
      if (c.equals(mnemonics.get(n))) {
        return n;
      }  
    }
    return -1;
  }
    
  /**
   * Returns the status of a found set of mnemonics.
   * @param text The text to scan through.
   * @param ordered The list of items to look for.
   * @param mnemonics The built mnemonics.
   * @return The missing mnemonic count.
   */
  private static int getStatus(String text, List<String> ordered, List<Character> mnemonics) {
    int miss = 0;
    int found = 0;
    // count the number of mnemonics found to be valid
    for (int i = 0; i < mnemonics.size(); i++) {
      if (mnemonics.get(i) != null) {
        found++;
      }  
    }
    if (found < ordered.size()) {
      // the mnemonics are missing
      // The count is the number of unassigned items.
      miss = ordered.size() - found;
    }
    return miss;
  }
}
