package solretro.calendar;

import solretro.foreign;
import solretro.nil;

public class calevent
{
   // optional: an alist of (symbol . string).
   public Object dtstart = foreign.BFALSE, dtend = foreign.BFALSE, summary = new byte[0], recurrence = foreign.BFALSE, optional = nil.nil;
}
