/*
 * Reads iCalendar text from a string input port into a calendar of calevent and caltodo records,
 * and writes such a calendar back out as iCalendar text. Two instances share the class and are
 * told apart by index: index 0 answers funcall1 as port->icalendar, index 1 answers funcall2 as
 * write-icalendar, and any other call falls to the procedure superclass. Reading unfolds lines and
 * tracks nesting depth. It puts DTSTART, DTEND, SUMMARY and RRULE into fields and keeps other
 * properties in the optional alist. Writing emits the fields, then the alist in order.
 */
package solretro.calendar;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import solretro.*;

// Text is held in ISO-8859-1 strings, a char a byte, so it goes out as read.
public class icalendar extends procedure
{
   public static procedure BgL_portzd2ze3icalendarzd2envze3 = types.env(new icalendar(), 0),
      BgL_writezd2icalendarzd2envz00 = types.env(new icalendar(), 1);
   private static final DateTimeFormatter stamp = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss");

   // yyyyMMdd or yyyyMMddTHHmmss, a trailing Z dropped.
   private static LocalDateTime date(String value)
   {
      // Padding then cutting to fifteen chars: "20240103" becomes "20240103T000000" and
      // "20240107T100000Z" becomes "20240107T100000". The zone is lost, so times read as local,
      // and a value under eight chars throws.
      return LocalDateTime.parse((value + "T000000").substring(0, 15), stamp);
   }

   private static calrecurrence rule(String value)
   {
      calrecurrence r = new calrecurrence();
      // Unknown keys are ignored and an empty rule keeps the defaults, but a known key with no '='
      // throws, as kv[1] is missing.
      for (String part : value.split(";"))
      {
         String[] kv = part.split("=", 2);
         switch (kv[0].toUpperCase())
         {
            // Lowercased, so FREQ=WEEKLY gives the symbol weekly, which utils turns into a
            // ChronoUnit.
            case "FREQ" -> r.frequency = symbol.make(kv[1].toLowerCase());
            case "INTERVAL" -> r.interval = Integer.parseInt(kv[1]);
            case "COUNT" -> r.count = Integer.parseInt(kv[1]);
            case "UNTIL" -> r.until = date(kv[1]);
         }
      }
      return r;
   }

   public Object funcall1(Object in)
   {
      if (index != 0) return super.funcall1(in);
      input_port p = (input_port) in;
      // A line break followed by a space or tab is removed before splitting, so "SUMMARY:Lat" and
      // " er" read as "SUMMARY:Later". Lines may end in CRLF or LF.
      String[] lines = new String(p.bytes, p.pos, p.end - p.pos, ISO_8859_1).replaceAll("\r?\n[ \t]", "").split("\r?\n");
      // The whole rest of the port is consumed in one read.
      p.pos = p.end;
      if (!lines[0].equalsIgnoreCase("BEGIN:VCALENDAR")) throw foreign.fail("port->icalendar", "not an iCalendar", foreign.BFALSE);
      List<Object> events = new java.util.ArrayList<>();
      calevent ev = null;
      pair last = null;
      // depth: 1 inside the calendar, 2 inside one of its components.
      int depth = 0;
      for (String line : lines)
      {
         String[] nv = line.split(":", 2);
         // A blank line between others has no colon either, so it also aborts the read.
         if (nv.length < 2) throw foreign.fail("port->icalendar", "no ':' in", line);
         // Parameters after ';' are dropped, so "location;A=b" is keyed location. The value keeps
         // any later colons.
         String name = nv[0].split(";")[0].toUpperCase(), value = nv[1];
         // BEGIN always raises depth, but only a VEVENT or VTODO opened directly in the calendar
         // (depth 1 before) starts a record. Other BEGINs leave depth at 3, or at 2 with ev null,
         // so their lines are skipped.
         if (name.equals("BEGIN") && depth++ == 1 && value.matches("(?i)VEVENT|VTODO")) events.add(ev = value.equalsIgnoreCase("VTODO") ? new caltodo() : new calevent());
         else if (name.equals("END") && --depth == 1)
         {
            // END always lowers depth. END:VCALENDAR takes it to 0, and the depth-0 branch then
            // stops, so trailing lines are never checked.
            ev = null;
            last = null;
         }
         else if (depth == 0) break;
         else if (depth == 2 && ev != null && !name.equals("END")) switch (name)
         {
            // The !END test keeps an inner END, such as END:VALARM back at depth 2, from becoming
            // a property. A repeated DTSTART, DTEND, SUMMARY or RRULE overwrites the earlier
            // value.
            case "DTSTART" -> ev.dtstart = date(value);
            case "DTEND" -> ev.dtend = date(value);
            case "SUMMARY" -> ev.summary = value.getBytes(ISO_8859_1);
            case "RRULE" -> ev.recurrence = rule(value);
            default ->
            {
               // Added at the tail, so the properties keep the order they were read in.
               pair property = foreign.MAKE_PAIR(foreign.MAKE_PAIR(symbol.make(name.toLowerCase()), value.getBytes(ISO_8859_1)), nil.nil);
               // Repeated unknown names each get their own entry.
               if (last == null) ev.optional = property;
               else last.cdr = property;
               last = property;
            }
         }
      }
      calendar cal = new calendar();
      cal.events = types.list(events);
      return cal;
   }

   private static String line(Object name, Object value)
   {
      // A #f value writes nothing, so an unset DTEND or RRULE vanishes. Summary defaults to an
      // empty byte array, not #f, so "SUMMARY:" is always written. Dates always get a time:
      // 20240103 goes out as 20240103T000000.
      return value == foreign.BFALSE ? "" : name.toString().toUpperCase() + ":"
         + (value instanceof byte[] b ? new String(b, ISO_8859_1) : value instanceof LocalDateTime d ? stamp.format(d) : value) + "\r\n";
   }

   public Object funcall2(Object cal, Object out)
   {
      if (index != 1) return super.funcall2(cal, out);
      var ics = new StringBuilder("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//solretro.calendar//EN\r\n");
      for (Object o : types.vector(((calendar) cal).events))
      {
         calevent ev = (calevent) o;
         String kind = ev instanceof caltodo ? "VTODO" : "VEVENT";
         // The RRULE text is uppercased whole, turning the symbol weekly back into WEEKLY.
         // INTERVAL is always written, COUNT and UNTIL only when set.
         ics.append(line("BEGIN", kind) + line("DTSTART", ev.dtstart) + line("DTEND", ev.dtend) + line("SUMMARY", ev.summary)
            + line("RRULE", ev.recurrence instanceof calrecurrence r ? ("FREQ=" + r.frequency + ";INTERVAL=" + r.interval
            + (r.count == foreign.BFALSE ? "" : ";COUNT=" + r.count) + (r.until == foreign.BFALSE ? "" : ";UNTIL=" + stamp.format((LocalDateTime) r.until))).toUpperCase() : foreign.BFALSE));
         // Entries keep list order, and their symbol keys are uppercased.
         for (Object kv : types.vector(ev.optional)) ics.append(line(((pair) kv).car, ((pair) kv).cdr));
         ics.append(line("END", kind));
      }
      ((output_port) out).writeBytes((ics + "END:VCALENDAR\r\n").getBytes(ISO_8859_1));
      return unspecified.unspecified;
   }
}
