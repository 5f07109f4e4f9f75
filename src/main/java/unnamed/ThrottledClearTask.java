/*
 * Creates a behavior that, on runs passing the random 1-in-20 draw, erases chc.b and calls brain.a
 * with world.Y() and world.X() when world.d at the entity's block is null or reports d() or f().
 */
package unnamed;

public class ThrottledClearTask
{
    public static bog<bmo> create()
    {
        // Only acts on one tick in twenty on average
        return brs.a(context -> context.a((world, entity, time) ->
        {
            if (world.z.a(20) != 0)
            {
                return false;
            }
            bno<?> brain = entity.dN();
            cgy raid = world.d(entity.dl());
            if (raid == null || raid.d() || raid.f())
            {
                brain.b(chc.b);
                brain.a(world.Y(), world.X());
            }
            return true;
        }));
    }
}
