/*
 * Abstract EventData receiver, with a static instance field holding one shared dispatcher.
 */
package unnamed;

public abstract class EventDispatcher {
   public static EventDispatcher instance;

   public abstract void dispatch(EventData event);
}
