// Stand-in for the interpreter: (write-icalendar (calendar-sort! (port->icalendar in)) out).
import solretro.*;
import solretro.runtime.Eval.evenv;
import solretro.runtime.Ieee.port;

public class example
{
   static procedure global(String name)
   {
      return (procedure) evenv.lookup(symbol.make(name));
   }

   public static void main(String[] args) throws Exception
   {
      solretro.calendar.make_lib.solretro_dlopen_init();
      // The whole of standard input is read first, and the string port then covers it from byte 0
      // to its length.
      byte[] text = System.in.readAllBytes();
      Object cal = global("port->icalendar").funcall1(port.BgL_openzd2inputzd2stringz12z12(text, 0, text.length));
      global("write-icalendar").funcall2(global("calendar-sort!").funcall1(cal), new output_port(System.out));
   }
}
