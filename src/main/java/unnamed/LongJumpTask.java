/*
 * Runs a long jump over several ticks. prepareJump records the start position and fills a list of
 * weighted candidate blocks in a box around the mob. While no path is chosen, each doJump spends
 * one unit of cooldown and calls findNextJump, which draws candidates at random until one passes
 * the target checks and yields a trajectory. Once a path exists and 40 ticks have passed since it
 * was chosen, doJump launches the mob and sets bvq.T. If the task stops without that flag, bvq.S
 * receives half a cooldown value and bvq.n is erased.
 */
package unnamed;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

public class LongJumpTask<E extends bmq> extends bof
{
    /**
     * prepareJump resets cooldown to this value, and shouldKeepJumping stops the task once it
     * reaches 0. That gives the search at most 20 doJump ticks.
     */
    protected static final int cooldownTicks = 20;
    /**
     * The delay doJump waits between choosing a path and launching.
     */
    private static final int jumpDelayTicks = 40;
    protected static final int searchRadius = 8;
    private static final int durationTicks = 200;
    /**
     * Candidate values passed to bpj.a by findJumpVelocity, tried in shuffled order. The first one
     * that yields a trajectory is used.
     */
    private static final List<Integer> JUMP_HEIGHTS = Lists.newArrayList(65, 70, 75, 80);
    private final bjn cooldownProvider;
    protected final int horizontalRange;
    protected final int verticalRange;
    protected final float jumpSpeed;
    /**
     * Filled by prepareJump and drained by pollJumpCandidate. Each drawn entry is removed whether
     * or not it succeeds.
     */
    protected List<JumpCandidate> jumpCandidates = Lists.newArrayList();
    /**
     * The mob's position when the jump was prepared. shouldKeepJumping requires the mob to still
     * be there.
     */
    protected Optional<emc> startPos = Optional.empty();
    @Nullable
    protected emc jumpVelocity;
    protected int cooldown;
    protected long jumpStartTime;
    private final Function<E, ars> soundProvider;
    private final BiPredicate<E, hx> jumpPredicate;

    public LongJumpTask(bjn cooldown, int horizontalRange, int verticalRange, float jumpSpeed, Function<E, ars> sound)
    {
        this(cooldown, horizontalRange, verticalRange, jumpSpeed, sound, LongJumpTask::isValidJumpSpot);
    }

    public static <E extends bmq> boolean isValidJumpSpot(E entity, hx pos)
    {
        ctx world = entity.dL();
        hx blockPos = pos.d();
        // A spot passes when the block at pos.d() satisfies its i check and entity.a on eft.a at
        // pos returns exactly 0.0f.
        return world.a_(blockPos).i(world, blockPos) && entity.a(eft.a(world, pos.j())) == 0.0f;
    }

    public LongJumpTask(bjn cooldown, int horizontalRange, int verticalRange, float jumpSpeed, Function<E, ars> sound, BiPredicate<E, hx> jumpIntoPredicate)
    {
        // Entry memory states are bvq.n REGISTERED and both bvq.S and bvq.T VALUE_ABSENT.
        super(ImmutableMap.of(bvq.n, bvr.REGISTERED,
                bvq.S, bvr.VALUE_ABSENT,
                bvq.T, bvr.VALUE_ABSENT), durationTicks);
        this.cooldownProvider = cooldown;
        this.horizontalRange = horizontalRange;
        this.verticalRange = verticalRange;
        this.jumpSpeed = jumpSpeed;
        this.soundProvider = sound;
        this.jumpPredicate = jumpIntoPredicate;
    }

    protected boolean canStartJump(ane world, bmq entity)
    {
        // All four conditions must hold. The last one refuses a start when the block at the mob's
        // position matches cxa.pg.
        boolean canStart = entity.aC() && !entity.aZ() && !entity.bn() && !world.a_(entity.dl()).a(cxa.pg);
        if (!canStart)
        {
            // A refused start still sets bvq.S to half of cooldownProvider's draw from world.z.
            // For example, a draw of 60 stores 30.
            entity.dN().a(bvq.S, this.cooldownProvider.a(world.z) / 2);
        }
        return canStart;
    }

    protected boolean shouldKeepJumping(ane world, bmq entity, long time)
    {
        // Continues only while all of these hold: startPos is set and equals the current
        // position, cooldown is positive, entity.bc() is false, and there is either a chosen path
        // or a candidate left.
        boolean keepJumping = startPos.isPresent() && this.startPos.get().equals(entity.dj()) && this.cooldown > 0 && !entity.bc() && (jumpVelocity != null || !jumpCandidates.isEmpty());
        // When the task ends without bvq.T set, meaning no launch happened, it applies the half
        // cooldown and erases bvq.n, which findNextJump writes.
        if (!keepJumping && entity.dN().c(bvq.T).isEmpty())
        {
            entity.dN().a(bvq.S, this.cooldownProvider.a(world.z) / 2);
            entity.dN().b(bvq.n);
        }
        return keepJumping;
    }

    protected void prepareJump(ane world, E mob, long time)
    {
        this.jumpVelocity = null;
        this.cooldown = cooldownTicks;
        this.startPos = Optional.of(mob.dj());
        hx blockPos = mob.dl();
        int blockX = blockPos.u();
        int blockY = blockPos.v();
        int blockZ = blockPos.w();
        // The box spans horizontalRange along X and Z and verticalRange along Y around the mob,
        // and the mob's own block is excluded. Each candidate's weight is aup.c applied to
        // blockPos.j(dest).
        this.jumpCandidates = hx.a(blockX - this.horizontalRange, blockY - this.verticalRange, blockZ - this.horizontalRange, blockX + this.horizontalRange, blockY + this.verticalRange, blockZ + this.horizontalRange)
                .filter(destBlockPos -> !destBlockPos.equals(blockPos))
                .map(destBlockPos -> new JumpCandidate(destBlockPos.i(), aup.c(blockPos.j(destBlockPos))))
                .collect(Collectors.toCollection(Lists::newArrayList));
    }

    protected void doJump(ane world, E mob, long time)
    {
        if (this.jumpVelocity != null)
        {
            // The launch waits 40 ticks after the path was chosen. For example, a path chosen at
            // tick 100 launches at tick 140 or later.
            if (time - this.jumpStartTime >= jumpDelayTicks)
            {
                mob.r(mob.aU);
                mob.p(true);
                // The stored velocity is scaled by (speed + mob.fa()) / speed, where speed is
                // jumpVelocity.f(). For example, speed 1.0 and fa 0.2 give a factor of 1.2.
                double speed = this.jumpVelocity.f();
                double boostedSpeed = speed + mob.fa();
                mob.g(this.jumpVelocity.a(boostedSpeed / speed));
                // Setting bvq.T stops shouldKeepJumping from applying the stop-time cooldown and
                // erasing bvq.n.
                mob.dN().a(bvq.T, true);
                world.a(null, mob, this.soundProvider.apply(mob), aru.NEUTRAL, 1.0f, 1.0f);
            }
        } else
        {
            // Each searching tick costs one unit of cooldown, whether or not a path is found.
            --this.cooldown;
            this.findNextJump(world, mob, time);
        }
    }

    protected void findNextJump(ane world, E mob, long time)
    {
        // One call keeps drawing until a candidate succeeds or the list runs out, so it may try
        // every remaining candidate in a single tick.
        while (!this.jumpCandidates.isEmpty())
        {
            Optional<JumpCandidate> drawn = this.pollJumpCandidate(world);
            if (drawn.isEmpty())
            {
                continue;
            }
            JumpCandidate jumpCandidate = drawn.get();
            hx blockPos = jumpCandidate.getPos();
            if (!this.isJumpTargetValid(world, mob, blockPos))
            {
                continue;
            }
            emc targetCenter = emc.b(blockPos);
            emc velocity = this.findJumpVelocity(mob, targetCenter);
            if (velocity == null)
            {
                continue;
            }
            // bvq.n is written before the navigation check. A candidate rejected by that check
            // leaves it set until a later candidate overwrites it.
            mob.dN().a(bvq.n, new boi(blockPos));
            bvy entityNavigation = mob.N();
            efo path = entityNavigation.a(blockPos, 0, 8);
            // A candidate is skipped when navigation returns a path whose j() is true. It is kept
            // only when the path is null or j() is false.
            if (path != null && path.j())
            {
                continue;
            }
            this.jumpVelocity = velocity;
            this.jumpStartTime = time;
            return;
        }
    }

    protected Optional<JumpCandidate> pollJumpCandidate(ane world)
    {
        // Draws through bip.a from the list using world.z, then removes the drawn entry so the
        // same spot cannot be drawn again.
        Optional<JumpCandidate> drawn = bip.a(world.z, this.jumpCandidates);
        drawn.ifPresent(this.jumpCandidates::remove);
        return drawn;
    }

    private boolean isJumpTargetValid(ane world, E entity, hx targetPos)
    {
        hx mobPos = entity.dl();
        int mobX = mobPos.u();
        int mobZ = mobPos.w();
        // Rejects any target in the mob's own column, whatever its height, before the configurable
        // predicate runs.
        if (mobX == targetPos.u() && mobZ == targetPos.w())
        {
            return false;
        }
        return this.jumpPredicate.test(entity, targetPos);
    }

    @Nullable
    protected emc findJumpVelocity(bmq entity, emc targetPos)
    {
        List<Integer> jumpHeights = Lists.newArrayList(JUMP_HEIGHTS);
        // Shuffling a fresh copy varies which value is tried first and leaves JUMP_HEIGHTS in its
        // original order.
        Collections.shuffle(jumpHeights);
        for (int jumpHeight : jumpHeights)
        {
            Optional<emc> velocity = bpj.a(entity, targetPos, this.jumpSpeed, jumpHeight, true);
            if (velocity.isPresent())
            {
                return velocity.get();
            }
        }
        return null;
    }

    /**
     * The four overrides cast the entity and forward: a with two arguments to canStartJump, a with
     * three to shouldKeepJumping, c to doJump and d to prepareJump.
     */
    @Override
    protected boolean a(ane world, bmo entity)
    {
        return this.canStartJump(world, (bmq) entity);
    }

    @Override
    protected boolean a(ane world, bmo entity, long time)
    {
        return this.shouldKeepJumping(world, (bmq) entity, time);
    }

    @Override
    protected void c(ane world, bmo entity, long time)
    {
        this.doJump(world, (E) entity, time);
    }

    @Override
    protected void d(ane world, bmo entity, long time)
    {
        this.prepareJump(world, (E) entity, time);
    }

    /**
     * Pairs a candidate position with the weight handed to the bio.a constructor.
     */
    public static class JumpCandidate extends bio.a
    {
        private final hx pos;

        public JumpCandidate(hx pos, int weight)
        {
            super(weight);
            this.pos = pos;
        }

        public hx getPos()
        {
            return this.pos;
        }
    }
}
