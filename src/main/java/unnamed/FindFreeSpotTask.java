/*
 * Creates a behavior that walks the entity toward a bxu.n point of interest when the nearest such
 * point within 48 is farther than SEARCH_RANGE. positionExpiries maps packed positions to expiry ticks, and
 * searchStamp holds the tick the last search was stamped with. Both are created once per create
 * call and shared by every run of the returned behavior. Each search admits at most four
 * unrecorded positions and asks bny.a for a path to any of them. On success it sets a walk target
 * with completion distance 1 and calls adj.c on the destination.
 */
package unnamed;

import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.longs.Long2LongMap;
import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;

import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.mutable.MutableInt;
import org.apache.commons.lang3.mutable.MutableLong;

public class FindFreeSpotTask
{
    private static final int COOLDOWN_TICKS = 40;
    private static final int MAX_ATTEMPTS = 5;
    private static final int RETRY_TICKS = 20;
    private static final int SEARCH_RANGE = 4;

    public static bog<bmx> create(float speed)
    {
        Long2LongMap positionExpiries = new Long2LongOpenHashMap();
        MutableLong searchStamp = new MutableLong(0L);

        return brs.a(context -> context
                .group(context.c(bvq.m),
                        context.c(bvq.b)).apply(context, (walkTarget, pos) -> (world, entity, time) ->
                {
                    // A search at tick 100 with a draw of 7 stamps 107, so searching resumes at
                    // tick 127 at the earliest.
                    if (world.X() - searchStamp.getValue() < RETRY_TICKS)
                    {
                        return false;
                    }

                    bxq poiManager = world.y();

                    Optional<hx> nearestPOI = poiManager.d(type -> type.a(bxu.n), entity.dl(), 48, bxq.b.ANY);
                    // Does nothing when no point lies within 48, or when the nearest point's j
                    // distance to the entity is at most SEARCH_RANGE.
                    if (nearestPOI.isEmpty() || nearestPOI.get().j(entity.dl()) <= SEARCH_RANGE)
                    {
                        return false;
                    }

                    MutableInt attempts = new MutableInt(0);

                    searchStamp.setValue(world.X() + world.F_().a(RETRY_TICKS));

                    // Positions already in positionExpiries are refused without counting. New positions are
                    // admitted until the counter reaches MAX_ATTEMPTS, which allows four, and each
                    // is recorded with expiry searchStamp + COOLDOWN_TICKS, so 107 gives 147.
                    Predicate<hx> admitPredicate = candidate ->
                    {
                        long packedPos = candidate.a();
                        if (positionExpiries.containsKey(packedPos))
                        {
                            return false;
                        } else if (attempts.incrementAndGet() >= MAX_ATTEMPTS)
                        {
                            return false;
                        } else
                        {
                            positionExpiries.put(packedPos, searchStamp.getValue() + COOLDOWN_TICKS);
                            return true;
                        }
                    };

                    Set<Pair<ih<bxt>, hx>> positions = poiManager.b(type ->
                                    type.a(bxu.n),
                            admitPredicate,
                            entity.dl(),
                            48,
                            bxq.b.ANY).collect(Collectors.toSet());

                    // bny.a looks for a path to any admitted position. When j() is true, the
                    // path's end l() must still hold a point of interest before it becomes the
                    // walk target.
                    efo path = bny.a(entity, positions);
                    if (path != null && path.j())
                    {
                        hx targetNode = path.l();
                        Optional<ih<bxt>> targetPOI = poiManager.c(targetNode);
                        if (targetPOI.isPresent())
                        {
                            walkTarget.a(new bvt(targetNode, speed, 1));

                            adj.c(world, targetNode);
                        }
                    } else if (attempts.getValue() < MAX_ATTEMPTS)
                    {
                        // This runs only when no usable path was found and the counter stayed
                        // below MAX_ATTEMPTS, meaning the candidates ran out before the limit. It
                        // then drops entries whose expiry is before searchStamp.
                        positionExpiries.long2LongEntrySet().removeIf(entry -> entry.getLongValue() < searchStamp.getValue());
                    }
                    // Returns true whenever a search ran, even if no walk target was set.
                    return true;
                }));
    }
}
