// Stand-in for Minecraft/Forge: the base event class, written for Pueblo Vivo's calls; not the real host.
package net.minecraftforge.eventbus.api;

public abstract class Event {
    private boolean canceled;

    public Event() {
    }

    /** True iff this event's class or one of its superclasses carries {@link Cancelable}. */
    public boolean isCancelable() {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            if (c.isAnnotationPresent(Cancelable.class)) {
                return true;
            }
        }
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException("Attempted to cancel a non-cancelable event: " + getClass().getName());
        }
        canceled = cancel;
    }
}
