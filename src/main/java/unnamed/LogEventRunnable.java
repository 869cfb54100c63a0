/*
 * Carries one event's data into a MeasurementClient lifecycle task and, when the task runs, hands
 * it to the owner's service for logging.
 */
package unnamed;

import android.os.Bundle;

/**
 * A {@link MeasurementClient.LifecycleTask} for logging events.
 */
public final class LogEventRunnable extends MeasurementClient.LifecycleTask {
  public final MeasurementClient owner;
  public final String name;
  public final String origin;
  public final Bundle params;
  public final boolean persistEvent;
  public final boolean sendAlways;
  public final Long timestamp;

  public LogEventRunnable(MeasurementClient owner, Long eventTimestamp, String name, String origin, Bundle params,
                   boolean persistEvent, boolean sendAlways) {
    // The qualified super call binds the inner LifecycleTask superclass to owner as its enclosing
    // instance.
    owner.super(true);
    this.owner = owner;
    this.timestamp = eventTimestamp;
    this.name = name;
    this.origin = origin;
    this.params = params;
    this.persistEvent = persistEvent;
    this.sendAlways = sendAlways;
  }

  @Override
  public final void execute() {
    // A null event timestamp falls back to the task's own taskTimestamp.
    long eventTimestamp = this.timestamp == null ? taskTimestamp : this.timestamp;
    owner.service.logEvent(name, origin, params, persistEvent, sendAlways, eventTimestamp);
  }
}
