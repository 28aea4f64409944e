/*
 * Calevent subtype that reading and writing map to VTODO components.
 */
package solretro.calendar;

public class caltodo extends calevent
{
}
