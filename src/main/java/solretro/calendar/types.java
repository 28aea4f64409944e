/*
 * Shared pair-list helpers plus a getter and setter for a calevent's optional alist. env stamps an
 * index on a procedure so one class serves several globals, and each funcallN checks that index
 * first: 0 answers the two-argument getter, 1 the three-argument setter.
 */
package solretro.calendar;

import java.util.List;
import solretro.*;

public class types extends procedure
{
   public static Object calevent = calevent.class, calrecurrence = calrecurrence.class, calendar = calendar.class, caltodo = caltodo.class;
   public static procedure BgL_caleventzd2optionalzd2getterzd2envzd2 = env(new types(), 0),
      BgL_caleventzd2optionalzd2setterzd2envzd2 = env(new types(), 1);

   static procedure env(procedure p, int index)
   {
      p.index = index;
      return p;
   }

   static List<Object> vector(Object list)
   {
      List<Object> v = new java.util.ArrayList<>();
      // Stops at the first non-pair cdr, so nil, a non-list or an improper tail adds nothing.
      for (; list instanceof pair p; list = p.cdr) v.add(p.car);
      return v;
   }

   static Object list(List<?> v)
   {
      Object l = nil.nil;
      for (int i = v.size(); i > 0;) l = foreign.MAKE_PAIR(v.get(--i), l);
      return l;
   }

   private static pair assq(Object ev, Object key)
   {
      // Keys match by identity, and the first match wins.
      for (Object o : vector(((calevent) ev).optional)) if (o instanceof pair p && p.car == key) return p;
      return null;
   }

   public Object funcall2(Object ev, Object key)
   {
      if (index != 0) return super.funcall2(ev, key);
      pair p = assq(ev, key);
      return p == null ? foreign.BFALSE : p.cdr;
   }

   public Object funcall3(Object ev, Object key, Object value)
   {
      if (index != 1) return super.funcall3(ev, key, value);
      pair p = assq(ev, key);
      if (p != null) p.cdr = value;
      else ((calevent) ev).optional = foreign.MAKE_PAIR(foreign.MAKE_PAIR(key, value), ((calevent) ev).optional);
      return unspecified.unspecified;
   }
}
