package org.apache.oro.text.regex;

import java.util.Vector;

/**
 *
 * Utility class for performing common regular expression-based operations.
 *
 */
public final class Util {
   /**
    * This value indicates that all split operations should be performed.
    * That is, splits should continue until you run out of input.
    */
   static public final int SPLIT_ALL = 0;

   /**
    * This value indicates that all substitute operations should be performed.
    * That is, perform replacements on all patterns matched in the input.
    */
   static public final int SUBSTITUTE_ALL = -1;

   /**
    * This class cannot be instantiated.
    */
   private Util(){
   }

   /**
    * A convenience method for {@link #split(PatternMatcher, Pattern,
    *                                         String, int)
    * split(matcher, pattern, input, Util.SPLIT_ALL)}.
    *
    * @param matcher The PatternMatcher to use to look for occurrences of the
    *        Perl5Pattern in the input
    * @param pattern The Pattern specifying the form of the delimiter to split
    *        on.
    * @param input The String to split on occurrences of the pattern.
    * @return A Vector containing String objects that represent the split
    *         string.
    */
   static public Vector split(PatternMatcher  matcher,
                              Pattern         pattern,
                              String          input){
      // Zero is SPLIT_ALL, so this overload splits until the input runs out.
      return(Util.split(matcher, pattern, input, Util.SPLIT_ALL));
   }

   /** Split returns a list of the pieces formed by
    *  splitting this string on the separator.  It does this by matching
    *  the separator against the string and returning the text between
    *  matches of the separator.
    *
    *  Here are some examples of how it works:
    *
    *  split(' ',"") -> [""]
    *  split(' ',"xx") -> ["xx"]
    *  split(' ', " ") -> ["", ""]
    *  split(' ', "  ") -> ["", "", ""]
    *  split(' ', "xx ") -> ["xx", ""]
    *  split(' ', "xx y") -> ["xx", "y"]
    *  split(' ', " xx y") ->  ["", "xx", "y"]
    *  split(' ', "xx y  ") -> ["xx", "y", "", ""]
    *  split(' ', "xx  y") -> ["xx", "", "y"]
    *  split(' ', "  xx   y") -> ["", "", "xx", "", "", "y"]
    *
    *  <P>
    *  If the limit is less than zero, then the pattern is applied
    *  until the input is exhausted.  If the limit is zero, then the
    *  pattern is applied an unlimited number of times.  If the limit is
    *  greater than zero, then the pattern is applied until
    *  limit-1 matches are found.
    *
    * @param matcher The PatternMatcher to use to look for occurrences of the
    *        Perl5Pattern in the input
    * @param pattern The Pattern specifying the form of the delimiter to split
    *        on.
    * @param input The String to split on occurrences of the pattern.
    * @param limit The maximum number of splits to perform.  Specify
    *        Util.SPLIT_ALL if you want all possible splits to be made.
    * @return A Vector containing String objects that represent the split
    *         string.
    */

   static public Vector split(PatternMatcher  matcher,
                              Pattern         pattern,
                              String          input,
                              int             limit){
      // This is an efficient implementation that tries to quickly find
      // the strings between successive occurrences of the pattern.
      Vector components = new Vector(20);
      // Matching runs over this wrapper, so each contains() call resumes after the previous match
      // instead of finding the same delimiter again.
      PatternMatcherInput text = new PatternMatcherInput(input);
      MatchResult match;

      int last = 0;
      // The pre-decrement makes a limit of n allow n-1 matches and so at most n pieces. A limit of
      // 0 becomes -1 and then keeps falling, so it only reaches zero after about four billion
      // matches and works as unlimited. A negative limit behaves the same way.
      while(--limit != 0 && matcher.contains(text, pattern)){
         match = matcher.getMatch();
         // Takes the text between the end of the previous match and the start of this one.
         // Adjacent delimiters therefore give empty strings, and a delimiter at the very start
         // gives a leading "".
         components.addElement(input.substring(last, match.beginOffset(0)));
         last = match.endOffset(0);
      }

      // Add whatever follows the last match to the vector.
      components.addElement(input.substring(last, input.length()));

      // The vector is never empty. An empty input, or one with no match, yields a single element
      // that holds the whole input.
      return(components);
   }

   /**
    * A convenience method for {@link #substitute(PatternMatcher, Pattern,
    *                               Substitution, String, int)
    * substitute(matcher, pattern, substitution, input, 1)}.
    *
    * @param matcher The PatternMatcher to use to find pattern occurrences
    *        in the input.
    * @param pattern The Pattern specifying the pattern to search for in the
    *        input
    * @param substitution The Substitution to replace the matched pattern with.
    * @param input The String to search in and perform substitutions upon.
    * @return The string resulting from search-and-replace operations.
    */
   static public String substitute(PatternMatcher  matcher,
                                   Pattern         pattern,
                                   Substitution    substitution,
                                   String          input){
      // Only the first occurrence is replaced. Pass SUBSTITUTE_ALL to the five-argument form to
      // replace every occurrence.
      return(Util.substitute(matcher, pattern, substitution, input, 1));
   }

   /**
    * Reads input from a String and performs search-and-replace operations.
    * Specifically, this method looks for occurrences of the regular expression
    * pattern in the input String and uses the Substitution object to perform
    * substitutions/replacement on the pattern found.
    *
    * @param matcher The PatternMatcher to use to find pattern occurrences
    *        in the input.
    * @param pattern The Pattern specifying the pattern to search for in the
    *        input
    * @param substitution The Substitution to replace the matched pattern with.
    * @param input The String to search in and perform substitutions upon.
    * @param numSubstitutions The maximum number of substitutions to make.
    *        The value of this parameter should be a positive integer
    *        specifying the number of substitutions to make or the constant
    *        Util.SUBSTITUTE_ALL to specify that all possible substitutions
    *        should be made.
    * @return The string resulting from search-and-replace operations.
    */
   static public String substitute(PatternMatcher  matcher,
                                   Pattern         pattern,
                                   Substitution    substitution,
                                   String          input,
                                   int             numSubstitutions){
      MatchResult match;

      PatternMatcherInput   originalInput   = new PatternMatcherInput(input);
      int                          matchCount = 0;
      int                          offset     = 0;

      StringBuffer   buffer   = new StringBuffer(input.length());

      // Counting down from SUBSTITUTE_ALL (-1) never reaches zero, so every match is replaced. A
      // positive count stops after that many substitutions, and 0 performs none.
      while(numSubstitutions != 0 && matcher.contains(originalInput, pattern)){
         numSubstitutions--;
         // The count is one-based and is passed to the substitution, so it can tell which
         // occurrence it is replacing.
         matchCount++;
         match = matcher.getMatch();

         // Copies the unmatched text that lies before this match, so the output keeps the original
         // text between substitutions.
         buffer.append(input.substring(offset, match.beginOffset(0)));
         // Stick the substition into the buffer.
         substitution.appendSubstitution(buffer, match, matchCount, originalInput,
                                         matcher, pattern);

         offset   = match.endOffset(0);
      }
      // If nothing matched, the original String object is returned and the buffer is discarded.
      if(matchCount == 0){
         // We didn't perform any matches.  The result is the same string.
         return(input);
      }
      // Appends whatever follows the last match. Without this the tail of the input would be lost.
      buffer.append(input.substring(offset, input.length()));
      return(buffer.toString());
   }
}
