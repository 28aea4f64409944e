// Stand-in for the runtime's #t and #f.
package solretro;

public class bbool
{
   public static final bbool faux = new bbool(), vrai = new bbool();
}
