/*
 * One queued notification: message code, source object and target monitors.
 */
package elneRel;

class BaseFISTmsgRouterPacket
{
  int msg;
  FISTobj obj;
  FISTobjMonitor[] monitors;
}
