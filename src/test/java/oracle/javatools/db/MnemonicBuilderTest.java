package oracle.javatools.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MnemonicBuilderTest {
  private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

  @Test
  public void picksDistinctMnemonicsPreferringFirstLetters() {
    List<Character> m = new ArrayList<Character>();
    int status = MnemonicBuilder.buildStatus(ALPHABET, Arrays.asList("File", "Edit", "Edit File", "View"), m);
    // "Edit File" can't have F (File starts with it) nor E (taken), so it gets its next letter
    assertEquals(Arrays.asList('F', 'E', 'D', 'V'), m);
    // In these tests the status is the number of items left without a mnemonic: 0 here, 2 below.
    assertEquals(0, status);
  }

  @Test
  public void secondPassMovesAnEarlierItemToFreeACharacter() {
    List<Character> m = new ArrayList<Character>();
    // "Ab" would take A first; the second pass moves it to B so "A", whose only letter is A, still
    // gets one.
    MnemonicBuilder.build("AB", Arrays.asList("Ab", "A"), m);
    assertEquals(Arrays.asList('B', 'A'), m);
    // "Xc" gives up C in the first pass to "D C", which then takes D: C stays free for "Xc"
    MnemonicBuilder.build("CD", Arrays.asList("Xc", "D C"), m);
    assertEquals(Arrays.asList('C', 'D'), m);
  }

  @Test
  public void itemsBeyondTheCandidatesGetNoMnemonic() {
    // A stale entry is present beforehand: the call replaces the list's contents and does not
    // append to them.
    List<Character> m = new ArrayList<Character>(Arrays.asList('X'));
    assertEquals(2, MnemonicBuilder.buildStatus("FE", Arrays.asList("File", "Edit", "Edit File", "View"), m));
    assertEquals(Arrays.asList('F', 'E', null, null), m);
  }
}
