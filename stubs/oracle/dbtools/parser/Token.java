/*
 * Stand-in for the kinds of lexer token of an outside SQL and PL/SQL parser library, which is not
 * available here. Only the kinds this library uses.
 */
package oracle.dbtools.parser;

/**
 * The kind of a {@link LexerToken}.
 */
public enum Token
{
  /** Blanks and line breaks. */
  WS,
  /** A comment between slash-star and star-slash. */
  COMMENT,
  /** A comment from two dashes to the end of the line. */
  LINE_COMMENT,
  /** A literal in single quotes, also with an N, Q or NQ prefix. */
  QUOTED_STRING,
  /** A name in double quotes. */
  DQUOTED_STRING,
  /** A number. */
  DIGITS,
  /** A word: a name or a keyword. */
  IDENTIFIER,
  /** Any other character; two-character operators come as two tokens. */
  OPERATION
}
