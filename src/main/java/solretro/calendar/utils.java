/*
 * One class serves four globals by index: 0 returns the events list itself, 1 sorts it by start, 2
 * inserts an event in start order, and 3 tests whether an event or any occurrence touches a given
 * day. Indexes 1 to 3 cast dtstart, so an event without a start throws.
 */
package solretro.calendar;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;
import solretro.*;

public class utils extends procedure
{
   public static procedure BgL_calendarzd2ze3listzd2envze3 = types.env(new utils(), 0),
      BgL_calendarzd2sortz12zd2envz12 = types.env(new utils(), 1),
      BgL_calendarzd2insertz12zd2envz12 = types.env(new utils(), 2),
      BgL_caleventzd2duringzd2dayzf3zd2envz21 = types.env(new utils(), 3);

   private static LocalDateTime start(Object ev)
   {
      return (LocalDateTime) ((calevent) ev).dtstart;
   }

   public Object funcall1(Object cal)
   {
      if (index == 0) return ((calendar) cal).events;
      if (index != 1) return super.funcall1(cal);
      List<Object> events = types.vector(((calendar) cal).events);
      // List.sort is stable, so events with equal starts keep their order.
      events.sort((x, y) -> start(x).compareTo(start(y)));
      ((calendar) cal).events = types.list(events);
      return cal;
   }

   public Object funcall2(Object a, Object b)
   {
      if (index == 2)
      {
         List<Object> events = types.vector(((calendar) a).events);
         int i = 0;
         while (i < events.size() && !start(events.get(i)).isAfter(start(b))) i++;
         events.add(i, b);
         ((calendar) a).events = types.list(events);
         return a;
      }
      if (index != 3) return super.funcall2(a, b);
      calevent ev = (calevent) a;
      LocalDateTime day = ((LocalDateTime) b).toLocalDate().atStartOfDay(), first = start(ev);
      Duration length = Duration.between(first, ev.dtend instanceof LocalDateTime end ? end : first);
      calrecurrence r = ev.recurrence instanceof calrecurrence c ? c : null;
      // daily steps DAYS, weekly WEEKS, monthly MONTHS, yearly YEARS.
      var unit = r == null ? null : java.time.temporal.ChronoUnit.valueOf((r.frequency + "s").replace("ilys", "ys").replace("lys", "s").toUpperCase());
      for (int k = 0; k == 0 || r != null && !(r.count instanceof Integer n && k >= n); k++)
      {
         // Each occurrence is measured from first, k*interval units on, not from the previous
         // occurrence.
         LocalDateTime s = k == 0 ? first : first.plus(k * (Integer) r.interval, unit);
         if (!s.isBefore(day.plusDays(1)) || r != null && r.until instanceof LocalDateTime until && s.isAfter(until)) break;
         // True if the occurrence starts inside the day or its span runs past the day's midnight.
         // A span ending exactly at midnight does not count.
         if (!s.isBefore(day) || s.plus(length).isAfter(day)) return bbool.vrai;
      }
      return bbool.faux;
   }
}
