/*
 * Recurrence rule: frequency, interval (default one), and optional count and until limits.
 */
package solretro.calendar;

import solretro.foreign;

public class calrecurrence
{
   public Object frequency = foreign.BFALSE, interval = foreign.BINT(1), count = foreign.BFALSE, until = foreign.BFALSE;
}
