/*
 * Runs an item delivery over several ticks. d calls tryDeliver, which picks a visible mob that
 * recipientFilter accepts, and setTarget looks for a reachable walkable spot in line with that mob's
 * block. While a target exists and its entity passes bx(), c calls deliver, which walks to the
 * spot and looks at the entity. After standing on the spot for deliveryCooldown ticks, it stores a
 * throw velocity in bvq.W and clears the target. If the entity leaves its recorded home block, the
 * spot search runs again. b calls throwItem, which sets bvq.V from timeProvider unless bvq.W is
 * present.
 */
package unnamed;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.ToIntFunction;

public class ItemDeliveryTask<E extends bmx> extends bof
{
    public static final int MAX_DELIVERY_TICKS = 160;
    private final ToIntFunction<E> timeProvider;
    private final int minDistance;
    private final int maxDistance;
    private final float speed;
    private final bxd recipientFilter;
    private final int deliveryCooldown;
    private final Function<E, ars> soundProvider;
    /**
     * Tick when the entity first stood on the current spot. setTarget resets it, so each new spot
     * restarts the wait.
     */
    private Optional<Long> startTime = Optional.empty();
    /**
     * Empty when no spot was found or after the throw; either case makes canDeliver return false.
     */
    private Optional<DeliveryTarget> target = Optional.empty();

    public ItemDeliveryTask(ToIntFunction<E> timeProvider, int minDistance, int maxDistance, float speed, bxd recipientFilter, int deliveryCooldown, Function<E, ars> soundProvider)
    {
        super(ImmutableMap.of(bvq.n, bvr.REGISTERED,
                        bvq.V, bvr.VALUE_ABSENT,
                        bvq.h, bvr.VALUE_PRESENT,
                        bvq.W, bvr.VALUE_ABSENT),
                MAX_DELIVERY_TICKS);
        this.timeProvider = timeProvider;
        this.minDistance = minDistance;
        this.maxDistance = maxDistance;
        this.speed = speed;
        this.recipientFilter = recipientFilter;
        this.deliveryCooldown = deliveryCooldown;
        this.soundProvider = soundProvider;
    }

    protected void tryDeliver(ane world, bmx entity, long time)
    {
        bno<?> brain = entity.dN();
        // Nothing happens when bvq.h is empty or when nearestVisibleMobs.a finds no mob that
        // recipientFilter.a accepts for this entity.
        brain.c(bvq.h).flatMap(nearestVisibleMobs -> nearestVisibleMobs.a(recipient -> this.recipientFilter.a(entity, recipient))).ifPresent(recipient -> this.setTarget(entity, recipient));
    }

    protected void throwItem(ane world, E entity, long time)
    {
        bno<?> brain = entity.dN();
        // Only when no velocity is stored in bvq.W does it send byte 59 through world.a and set
        // bvq.V to timeProvider's value.
        if (!brain.a(bvq.W))
        {
            world.a(entity, (byte) 59);
            brain.a(bvq.V, this.timeProvider.applyAsInt(entity));
        }
    }

    protected boolean canDeliver(ane world, bmx entity, long time)
    {
        return this.target.isPresent() && this.target.get().getEntity().bx();
    }

    protected void deliver(ane world, E entity, long time)
    {
        if (this.target.isEmpty())
        {
            return;
        }
        // The walk and look targets are refreshed on every tick toward the current spot and
        // entity.
        entity.dN().a(bvq.m, new bvt(this.target.get().getTargetPos(), this.speed, 0));
        entity.dN().a(bvq.n, new boq(this.target.get().getEntity(), true));
        // Compares the entity's current block with the home block recorded when it was chosen as
        // the target.
        boolean isNotAtHome = !this.target.get().getEntity().dl().equals(this.target.get().getHomePos());
        if (isNotAtHome)
        {
            world.a(entity, (byte) 59);
            entity.N().n();
            // Searches again from the entity's new block. This resets startTime and may empty
            // target if no spot qualifies.
            this.setTarget(entity, this.target.get().entity);
        } else
        {
            hx blockPos = entity.dl();
            // Waiting counts only while standing exactly on the spot, and byte 58 is sent on each
            // such tick.
            if (blockPos.equals(this.target.get().getTargetPos()))
            {
                world.a(entity, (byte) 58);
                if (this.startTime.isEmpty())
                {
                    this.startTime = Optional.of(time);
                }
                // For example, arriving at tick 1000 with deliveryCooldown 20 throws at tick 1020
                // or later. Clearing target afterwards ends the task through canDeliver.
                if (time - this.startTime.get() >= this.deliveryCooldown)
                {
                    entity.dN().a(bvq.W, this.computeThrowVelocity(blockPos, this.target.get().getHomePos()));
                    world.a(null, entity, this.soundProvider.apply(entity), aru.NEUTRAL, 1.0f, entity.eX());
                    this.target = Optional.empty();
                }
            }
        }
    }

    /**
     * deliver passes the entity's own block first and the home block second. Each horizontal
     * offset is 0.5 times aup.j of the home-minus-entity difference on that axis, added to emc.c
     * of the home block, with 0 for Y.
     */
    private emc computeThrowVelocity(hx spot, hx homePos)
    {
        double offsetScale = 0.5;
        double dx = offsetScale * aup.j(homePos.u() - spot.u());
        double dz = offsetScale * aup.j(homePos.w() - spot.w());
        return emc.c(homePos).b(dx, 0.0, dz);
    }

    private Optional<hx> findDeliverySpot(bmx entity, bmo target)
    {
        hx blockPos = target.dl();
        // No search happens when the target's own block fails the walkability test.
        if (!isWalkableAt(entity, blockPos))
        {
            return Optional.empty();
        }
        List<hx> endpoints = Lists.newArrayList();
        hx.a mutable = blockPos.j();
        // For each horizontal direction, the search steps outward from the target's block for up
        // to maxDistance steps and stops on the last walkable block. For example, with maxDistance
        // 5 and the third step blocked, it ends two steps out.
        for (ic direction : ic.c.HORIZONTAL)
        {
            mutable.g(blockPos);
            for (int i = 0; i < this.maxDistance; ++i)
            {
                if (isWalkableAt(entity, mutable.c(direction)))
                {
                    continue;
                }
                mutable.c(direction.g());
                break;
            }
            // Endpoints closer than minDistance, as measured by mutable.k(blockPos), are dropped,
            // including a direction blocked on its first step.
            if (mutable.k(blockPos) < this.minDistance)
            {
                continue;
            }
            endpoints.add(mutable.i());
        }
        bvy entityNavigation = entity.N();
        // Endpoints are tried in order of entity.dl().j. The first one for which navigation
        // returns a path with j() true is used, and the result is empty if none qualifies.
        return endpoints.stream().sorted(Comparator.comparingDouble(entity.dl()::j)).filter(spot ->
        {
            efo path = entityNavigation.a(spot, 0);
            return path != null && path.j();
        }).findFirst();
    }

    private boolean isWalkableAt(bmx entity, hx blockPos)
    {
        // Requires navigation's a check to pass and entity.a on eft.a at the position to be
        // exactly 0.0f, the same zero test LongJumpTask applies to jump spots.
        return entity.N().a(blockPos) && entity.a(eft.a(entity.dL(), blockPos.j())) == 0.0f;
    }

    private void setTarget(bmx entity, bmo target)
    {
        // The wait timer is reset before the target is replaced. If no spot is found, target
        // becomes empty.
        this.startTime = Optional.empty();
        this.target = this.findDeliverySpot(entity, target).map(spot -> new DeliveryTarget(spot, target.dl(), target));
    }

    /**
     * The four overrides cast the entity and forward: a to canDeliver, b to throwItem, c to
     * deliver and d to tryDeliver.
     */
    @Override
    protected boolean a(ane world, bmo entity, long time)
    {
        return this.canDeliver(world, (bmx) entity, time);
    }

    @Override
    protected void b(ane world, bmo entity, long time)
    {
        this.throwItem(world, (E) entity, time);
    }

    @Override
    protected void c(ane world, bmo entity, long time)
    {
        this.deliver(world, (E) entity, time);
    }

    @Override
    protected void d(ane world, bmo entity, long time)
    {
        this.tryDeliver(world, (bmx) entity, time);
    }

    /**
     * Holds the delivery spot, the target's block at selection time, and the target entity. entity
     * is package-visible, and deliver reads it directly.
     */
    public static class DeliveryTarget
    {
        private final hx targetPos;
        private final hx homePos;
        final bmo entity;

        public DeliveryTarget(hx targetPos, hx homePos, bmo entity)
        {
            this.targetPos = targetPos;
            this.homePos = homePos;
            this.entity = entity;
        }

        public hx getTargetPos()
        {
            return this.targetPos;
        }

        public hx getHomePos()
        {
            return this.homePos;
        }

        public bmo getEntity()
        {
            return this.entity;
        }
    }
}
