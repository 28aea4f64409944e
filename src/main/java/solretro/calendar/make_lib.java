/*
 * Registers the calendar library's exported names in the interpreter's global environment, so
 * evaluated code can reach the calendar types and procedures. A one-time initializer starts the
 * runtime support modules and reads 13 symbols from a text literal into a constant table. It then
 * initializes the types, icalendar and utils modules and binds each symbol to a procedure from
 * those modules or to an instance of this class. Instances choose their behaviour by index: 0 is a
 * two-argument list append, and 1 to 4 each read or replace one type slot held in types.
 */
package solretro.calendar;

import solretro.bbool;
import solretro.foreign;
import solretro.input_port;
import solretro.nil;
import solretro.pair;
import solretro.procedure;
import solretro.runtime.Eval.evenv;
import solretro.runtime.Eval.evobject;
import solretro.runtime.Ieee.pairlist;
import solretro.runtime.Ieee.port;
import solretro.runtime.Ieee.string;
import solretro.runtime.Llib.error;
import solretro.runtime.Read.reader;
import solretro.symbol;
import solretro.unspecified;

import java.io.Serializable;

/**
 * One class serves as several procedures, and index picks which one; the static block makes the
 * index 0 instance, and initEval makes instances with indices 1 to 4.
 */
public class make_lib extends procedure implements Serializable
{
   /**
    * With no arguments, indices 1 to 4 return the current types.calevent, calrecurrence, calendar
    * or caltodo; any other index is passed to the superclass.
    */
   public Object funcall0()
   {
      switch (this.index)
      {
         case 4: return types.caltodo;
         case 3: return types.calendar;
         case 2: return types.calrecurrence;
         case 1: return types.calevent;
      }
      return super.funcall0();
   }
   
   /**
    * With one argument the same indices overwrite that slot and return this procedure, so one
    * binding both reads and writes the slot.
    */
   public Object funcall1(Object arg0)
   {
      switch (this.index)
      {
         case 4: types.caltodo = arg0;
                 return this;
         case 3: types.calendar = arg0;
                 return this;
         case 2: types.calrecurrence = arg0;
                 return this;
         case 1: types.calevent = arg0;
                 return this;
      }
      return super.funcall1(arg0);
   }
   
   public Object funcall2(Object arg0,Object arg1)
   {
      switch (this.index)
      {
         case 0: return make_lib.appendImpl(this,arg0,arg1);
      }
      return super.funcall2(arg0,arg1);
   }
   
   /**
    * Takes the first and second elements of the argument list; any further elements are ignored.
    */
   public Object apply(Object args)
   {
      switch (this.index)
      {
         case 0: return make_lib.appendImpl(this, ((pair)args).car ,((pair)(((pair)args).cdr)).car);
      }
      return super.apply(args);
   }
   
   public make_lib()
   {
      
   }
   
   /**
    * Holds exactly the 13 symbols in exportedSymbols; initConstants stores them in reverse, so
    * slot 0 gets the last name read.
    */
   private static Object[] constants = new Object[13];
   private static byte[] appendFunctionName;
   private static byte[] pairNilName;
   private static byte[] moduleName;
   private static byte[] exportedSymbols;
   private static procedure appendEnv;
   
   static 
   {
      // The order of names here fixes their constants slots: calendar-insert! is read first and
      // lands in slot 12, and calevent-during-day? is read last and lands in slot 0.
      exportedSymbols = foreign.jstring_to_bstring("calendar-insert! write-icalendar calevent-optional-setter calendar-sort! caltodo calendar calevent-optional-getter calrecurrence append-21010 port->icalendar calevent calendar->list calevent-during-day? ");
      moduleName = foreign.jstring_to_bstring("__calendar_makelib");
      pairNilName = foreign.jstring_to_bstring("pair-nil");
      // When appendImpl gets a first argument that is neither a pair nor nil, the type error names
      // this procedure and gives pairNilName as the expected type.
      appendFunctionName = foreign.jstring_to_bstring("&append-21010");
      // Shared append procedure; index 0 with arity 2 sends its calls to appendImpl.
      appendEnv = new make_lib();
      appendEnv.index = 0;
      appendEnv.arity = 2;
   }
   
   public static Object BgL_modulezd2initializa7ationz75(int mode,byte[] name)
   {
      if (requireInitialization == bbool.faux) return unspecified.unspecified;
      // The flag is cleared before the steps run, so a module that calls back into this
      // initializer during them returns at once instead of recursing.
      requireInitialization = bbool.faux;
      // Order matters: the constants are read with the reader and port modules started here, and
      // initEval needs both the constants and the initialized types, icalendar and utils modules.
      initLibraryModules();
      initConstants();
      initImportedModules();
      initObjects();
      initGenerics();
      initMethods();
      initEval();
      return initToplevel();
   }
   
   private static Object initLibraryModules()
   {
      error.BgL_modulezd2initializa7ationz75(0, foreign.jstring_to_bstring("__calendar_makelib"));
      evobject.BgL_modulezd2initializa7ationz75(0, foreign.jstring_to_bstring("__calendar_makelib"));
      reader.BgL_modulezd2initializa7ationz75(0, foreign.jstring_to_bstring("__calendar_makelib"));
      port.BgL_modulezd2initializa7ationz75(0, foreign.jstring_to_bstring("__calendar_makelib"));
      evenv.BgL_modulezd2initializa7ationz75(0, foreign.jstring_to_bstring("__calendar_makelib"));
      string.BgL_modulezd2initializa7ationz75(0, foreign.jstring_to_bstring("__calendar_makelib"));
      pairlist.BgL_modulezd2initializa7ationz75(0, foreign.jstring_to_bstring("__calendar_makelib"));
      return unspecified.unspecified;
   }
   
   private static Object initImportedModules()
   {
      // Each imported module gets a fixed number together with this module's name.
      types.BgL_modulezd2initializa7ationz75(75372732,
             moduleName);
      icalendar.BgL_modulezd2initializa7ationz75(526702637,
             moduleName);
      return utils.BgL_modulezd2initializa7ationz75(10433775,
             moduleName);
   }
   
   private static Object initConstants()
   {
      // Reads the exported symbols in order, filling the table from the last slot down.
      {
         byte[] s = exportedSymbols;
         input_port p = port.BgL_openzd2inputzd2stringz12z12(s,foreign.BINT(0),foreign.BINT(s.length));
         // The first read, calendar-insert!, goes to slot 12 and the thirteenth,
         // calevent-during-day?, to slot 0; then --i gives -1 and the loop ends.
         int i = 12;
         do
         {
            constants[i] = reader.read(p,bbool.faux);
         }
         while (--i != -1);
         return unspecified.unspecified;
      }
   }
   
   private static Object initObjects()
   {
      return unspecified.unspecified;
   }
   
   // Copies l1 and shares l2 as the tail of the result.
   private static Object appendImpl(procedure proc,Object l1,Object l2)
   {
      if (!(l1 instanceof pair) && l1 != nil.nil) throw foreign.fail(error.BgL_typezd2errorzd2(foreign.BFALSE,foreign.BFALSE,make_lib.appendFunctionName,make_lib.pairNilName,l1), foreign.BFALSE, foreign.BFALSE);
      // An empty first list returns l2 itself, not a copy.
      if (l1 == nil.nil) return l2;
      {
         // Sentinel cell that never appears in the result; the copy begins at head.cdr.
         pair head = foreign.MAKE_PAIR(nil.nil,l2);
         Object l = l1;
         pair tail = head;
         while(true)
         {
            // Stops at the first non-pair, so if the first list is improper its final non-pair
            // tail is dropped and l2 takes its place.
            if (!(l instanceof pair)) return head.cdr;
            {
               // Each new cell's cdr already points at l2, so the last copy is joined to l2 when
               // the loop ends. Example: l1 = (1 2), l2 = (3) first builds (1 . l2), then relinks
               // it to (1 2 . l2), giving (1 2 3).
               pair newtail = foreign.MAKE_PAIR(((pair)(l)).car,l2);
               tail.cdr = newtail;
               l = ((pair)(l)).cdr;
               tail = newtail;
            }
         }
      }
   }
   
   private static Object initGenerics()
   {
      return unspecified.unspecified;
   }
   
   private static Object initMethods()
   {
      return unspecified.unspecified;
   }
   
   private static Object initEval()
   {
      {
         // Each of the four types goes through the same three evobject expansion calls in turn.
         evobject.BgL_evalzd2expandzd2instantiatez00(types.calrecurrence);
         evobject.BgL_evalzd2expandzd2duplicatez00(types.calrecurrence);
         evobject.BgL_evalzd2expandzd2withzd2accesszd2(types.calrecurrence);
      }
      {
         evobject.BgL_evalzd2expandzd2instantiatez00(types.caltodo);
         evobject.BgL_evalzd2expandzd2duplicatez00(types.caltodo);
         evobject.BgL_evalzd2expandzd2withzd2accesszd2(types.caltodo);
      }
      {
         evobject.BgL_evalzd2expandzd2instantiatez00(types.calevent);
         evobject.BgL_evalzd2expandzd2duplicatez00(types.calevent);
         evobject.BgL_evalzd2expandzd2withzd2accesszd2(types.calevent);
      }
      {
         evobject.BgL_evalzd2expandzd2instantiatez00(types.calendar);
         evobject.BgL_evalzd2expandzd2duplicatez00(types.calendar);
         evobject.BgL_evalzd2expandzd2withzd2accesszd2(types.calendar);
      }
      // Slot numbers follow the reversed read order in initConstants; reordering exportedSymbols
      // without changing these indices would bind names to the wrong procedures.
      evenv.BgL_definezd2primopz12zc0(((symbol)(make_lib.constants[0])),
         utils.BgL_caleventzd2duringzd2dayzf3zd2envz21);
      evenv.BgL_definezd2primopz12zc0(((symbol)(make_lib.constants[1])),
         utils.BgL_calendarzd2ze3listzd2envze3);
      {
         symbol s = ((symbol)(make_lib.constants[2]));
         // Each type name is bound with define-primop-ref! to a fresh make_lib whose index selects
         // its slot: 1 for calevent, 2 calrecurrence, 3 calendar, 4 caltodo.
         procedure p = new make_lib();
         p.index = 1;
         evenv.BgL_definezd2primopzd2refz12z12(s,p);
      }
      evenv.BgL_definezd2primopz12zc0(((symbol)(make_lib.constants[3])),
         icalendar.BgL_portzd2ze3icalendarzd2envze3);
      // append-21010 is bound to the shared appendEnv built in the static block, not to a fresh
      // instance.
      evenv.BgL_definezd2primopz12zc0(((symbol)(make_lib.constants[4])),appendEnv);
      {
         symbol s = ((symbol)(make_lib.constants[5]));
         procedure p = new make_lib();
         p.index = 2;
         evenv.BgL_definezd2primopzd2refz12z12(s,p);
      }
      evenv.BgL_definezd2primopz12zc0(((symbol)(make_lib.constants[6])),
         types.BgL_caleventzd2optionalzd2getterzd2envzd2);
      {
         symbol s = ((symbol)(make_lib.constants[7]));
         procedure p = new make_lib();
         p.index = 3;
         evenv.BgL_definezd2primopzd2refz12z12(s,p);
      }
      {
         symbol s = ((symbol)(make_lib.constants[8]));
         procedure p = new make_lib();
         p.index = 4;
         evenv.BgL_definezd2primopzd2refz12z12(s,p);
      }
      evenv.BgL_definezd2primopz12zc0(((symbol)(make_lib.constants[9])),
         utils.BgL_calendarzd2sortz12zd2envz12);
      evenv.BgL_definezd2primopz12zc0(((symbol)(make_lib.constants[10])),
         types.BgL_caleventzd2optionalzd2setterzd2envzd2);
      evenv.BgL_definezd2primopz12zc0(((symbol)(make_lib.constants[11])),
         icalendar.BgL_writezd2icalendarzd2envz00);
      evenv.BgL_definezd2primopz12zc0(((symbol)(make_lib.constants[12])),
         utils.BgL_calendarzd2insertz12zd2envz12);
      return unspecified.unspecified;
   }
   
   private static Object initToplevel()
   {
      return unspecified.unspecified;
   }
   
   public static void solretro_dlopen_init()
   {
      // Runs the whole initialization with mode 0 and no name; if it has already run, the call
      // returns at once.
      BgL_modulezd2initializa7ationz75(0,null);
   }
   
   public static String __the_module_name__;
   
   static
   {
      // Same text as moduleName, kept as a Java String.
      __the_module_name__ = "__calendar_makelib";
   }
   
   /**
    * Initialization guard; the module initializer sets it to bbool.faux on its first run, and
    * later calls see that value and skip the steps.
    */
   private static Object requireInitialization;
}
