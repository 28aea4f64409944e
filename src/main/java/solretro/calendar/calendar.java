/*
 * Calendar record: events holds a pair list of calevents, initially empty.
 */
package solretro.calendar;

public class calendar
{
   public Object events = solretro.nil.nil;
}
