// Stand-in for the runtime's pairlist module.
package solretro.runtime.Ieee;

public class pairlist extends solretro.procedure
{
}
