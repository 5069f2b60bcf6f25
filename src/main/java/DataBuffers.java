/**
 * Holds char, short and int arrays with a char position, limit and flags.
 */
final class DataBuffers {
   char[] chars;
   int charPos;
   int charLimit;
   short[] shorts;
   int[] ints;
   boolean primaryFlag;
   boolean secondaryFlag;
   private boolean internalFlag = false;
}
