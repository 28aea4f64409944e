/*
 * Tests the calendar module through the global environment. The static block runs module init,
 * call looks a procedure up by name and picks funcall by argument count, read parses text through
 * port->icalendar, and days lists the January 2024 days an event meets. The tests cover append,
 * class globals, the optional alist, ordering, day membership, writing and read errors.
 */
package solretro.calendar;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.List;
import org.junit.Test;
import solretro.*;
import solretro.runtime.Eval.*;
import solretro.runtime.Ieee.port;

public class calendarTest
{
   /**
    * Mixes LF and CRLF endings. It has a folded SUMMARY, a parameterised lowercase property, a
    * nested VALARM to skip, a DTSTART with TZID and Z, and a bare-date DTEND.
    */
   static final String ICS = "BEGIN:VCALENDAR\nVERSION:2.0\r\nBEGIN:VEVENT\r\nDTSTART;TZID=X:20240107T100000Z\nSUMMARY:Lat\r\n er\nlocation;A=b:Caf\u00e9\nBEGIN:VALARM\n"
      + "END:VALARM\nEND:VEVENT\nBEGIN:VTODO\nDTSTART:20240101T220000\nDTEND:20240103\nRRULE:FREQ=WEEKLY;INTERVAL=2;COUNT=2;UNTIL=20240110\nEND:VTODO\nEND:VCALENDAR\n";

   static
   {
      make_lib.solretro_dlopen_init();
   }

   static Object call(String name, Object... a)
   {
      procedure p = (procedure) evenv.lookup(symbol.make(name));
      return a.length == 1 ? p.funcall1(a[0]) : a.length == 2 ? p.funcall2(a[0], a[1]) : p.funcall3(a[0], a[1], a[2]);
   }

   static calendar read(String text)
   {
      // Uses the platform charset. The reader keeps the bytes as they are and out.toString decodes
      // them with the same charset, so é comes back unchanged.
      byte[] b = text.getBytes();
      return (calendar) call("port->icalendar", port.BgL_openzd2inputzd2stringz12z12(b, 0, b.length));
   }

   static String days(Object e)
   {
      String days = "";
      // Noon of days 1 to 31, which the test reduces to each day's midnight.
      for (int d = 1; d < 32; d++) if (call("calevent-during-day?", e, java.time.LocalDateTime.of(2024, 1, d, 12, 0)) == bbool.vrai) days += d + " ";
      return days;
   }

   @Test
   public void appendSharesTailAndLoadsOnce()
   {
      symbol name = symbol.make("append-21010");
      procedure append = (procedure) evenv.lookup(name);
      Object tail = types.list(List.of(3)), l = append.apply(types.list(List.of(types.list(List.of(1, 2)), tail)));
      assertEquals(List.of(1, 2, 3), types.vector(l));
      // A one-element first list shows the last argument is shared as the result's tail, not
      // copied.
      assertSame(tail, ((pair) append.funcall2(types.list(List.of(0)), tail)).cdr);
      assertEquals("&append-21010: pair-nil expected, got 5", assertThrows(RuntimeException.class, () -> append.funcall2(5, tail)).getMessage());
      evenv.assign(name, 1);
      make_lib.solretro_dlopen_init();
      // Running init again leaves an assigned global as it was.
      assertEquals(1, evenv.lookup(name));
   }

   @Test
   public void classGlobalsAndForms()
   {
      for (Class<?> c : List.of(calevent.class, calrecurrence.class, calendar.class, caltodo.class))
      {
         symbol s = symbol.make(c.getSimpleName());
         assertSame(c, evenv.lookup(s));
         evenv.assign(s, s);
         assertSame(s, evenv.lookup(s));
         // Puts the class back, since globals are static and shared with other tests.
         evenv.assign(s, c);
         for (String form : List.of("instantiate::", "duplicate::", "with-access::")) assertSame(c, evobject.forms.get(form + s));
      }
   }

   @Test
   public void optionalSetterReplacesOrAdds()
   {
      calevent e = new calevent();
      symbol key = symbol.make("k");
      assertSame(bbool.faux, call("calevent-optional-getter", e, key));
      call("calevent-optional-setter", e, key, 1);
      call("calevent-optional-setter", e, key, 2);
      // The second set replaced the first, so the alist holds one entry with value 2.
      assertEquals(List.of(2, 1), List.of(call("calevent-optional-getter", e, key), types.vector(e.optional).size()));
   }

   @Test
   public void sortAndInsertKeepStartOrder()
   {
      calendar cal = read(ICS);
      List<Object> events = types.vector(cal.events);
      calevent e = new calevent();
      e.dtstart = ((calevent) events.get(1)).dtstart;
      assertSame(cal, call("calendar-insert!", call("calendar-sort!", cal), e));
      assertEquals(List.of(events.get(1), e, events.get(0)), types.vector(call("calendar->list", call("calendar-sort!", cal))));
   }

   @Test
   public void duringDayMeetsSpansAndOccurrences()
   {
      List<Object> events = types.vector(read(ICS).events);
      calevent todo = (calevent) events.get(1);
      calrecurrence r = (calrecurrence) todo.recurrence;
      assertEquals("7 ", days(events.get(0)));
      assertEquals("1 2 ", days(todo));
      r.until = bbool.faux;
      assertEquals("1 2 15 16 ", days(todo));
      r.count = bbool.faux;
      // Without COUNT, repeats continue every two weeks, and Jan 29 ends exactly at Jan 31
      // midnight, so 31 is absent.
      assertEquals("1 2 15 16 29 30 ", days(todo));
   }

   @Test
   public void writeGivesBackWhatWasRead()
   {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      call("write-icalendar", read(ICS), new output_port(out));
      // Zone and parameters are gone, DTEND gains a time, the VALARM is dropped and the empty
      // VTODO summary still appears.
      assertEquals("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//solretro.calendar//EN\r\nBEGIN:VEVENT\r\nDTSTART:20240107T100000\r\nSUMMARY:Later\r\nLOCATION:Caf\u00e9\r\n"
         + "END:VEVENT\r\nBEGIN:VTODO\r\nDTSTART:20240101T220000\r\nDTEND:20240103T000000\r\nSUMMARY:\r\nRRULE:FREQ=WEEKLY;INTERVAL=2;COUNT=2;UNTIL=20240110T000000\r\n"
         + "END:VTODO\r\nEND:VCALENDAR\r\n", out.toString());
   }

   @Test
   public void readFailsOnBadInput()
   {
      // One lacks the VCALENDAR header, the other has a line without a colon. Both messages start
      // with the procedure name.
      for (String bad : List.of("BEGIN:VEVENT\n", "BEGIN:VCALENDAR\nBAD\n"))
         assertTrue(assertThrows(RuntimeException.class, () -> read(bad)).getMessage().startsWith("port->icalendar"));
   }
}
