/*
 * Tracks a RUNNING or STOPPED status around trigger. e sets RUNNING only when trigger returns
 * true, and f and g both reset it to STOPPED. A successful trigger therefore leaves the status
 * RUNNING until f or g is called.
 */
package unnamed;

/**
 * An entity task that runs once when triggered
 */
public abstract class OneShotTask<E extends bmo> implements bog<E>, brv<E>
{
    /**
     * Set to STOPPED by the constructor and by g, which f also calls. Only e sets it to RUNNING.
     */
    private bof.a status;

    protected OneShotTask()
    {
        this.status = bof.a.STOPPED;
    }

    @Override
    public final bof.a a()
    {
        return this.status;
    }

    @Override
    public final boolean e(ane world, E entity, long time)
    {
        if (this.trigger(world, entity, time))
        {
            this.status = bof.a.RUNNING;
            return true;
        } else
        {
            return false;
        }
    }

    @Override
    public final void f(ane world, E entity, long time)
    {
        this.g(world, entity, time);
    }

    @Override
    public final void g(ane world, E entity, long time)
    {
        this.status = bof.a.STOPPED;
    }

    @Override
    public String b()
    {
        // Uses the runtime class, so each subclass reports its own simple name.
        return this.getClass().getSimpleName();
    }
}
