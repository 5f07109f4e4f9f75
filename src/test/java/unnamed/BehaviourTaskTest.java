/*
 * JUnit tests that pin down behaviour tasks by starting each through e and ticking it through f,
 * then reading memories through dN() and task status through a(). JUnit builds a new instance for
 * each test method, so every test gets its own ServerLevel with seed 5 and a villager standing at
 * the centre of block (0, 0). Positions are placed through at, which centres entities on their
 * block, so the distances in the assertions are whole blocks.
 */
package unnamed;

import com.google.common.collect.ImmutableList;
import com.mojang.datafixers.util.Pair;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BehaviourTaskTest
{
    private final ServerLevel level = new ServerLevel(5L);
    private final bmx villager = at(new bmx(new EntityType<>("villager"), this.level), 0, 0);

    /**
     * Adds 0.5 to x and z so distances between entities come out in whole blocks.
     */
    private static <T extends Entity> T at(T entity, double x, double z)
    {
        entity.setPos(x + 0.5, 0.0, z + 0.5);
        return entity;
    }

    /**
     * A raid keyed by the villager's dl() position makes e still return true but leaves the
     * non-core activity empty; once raids is cleared, the same call sets chc.j.
     */
    @Test
    void checkCoreTaskSwitchesOnlyWithoutRaid()
    {
        this.villager.dN().a(bvq.D, true);
        this.level.raids.put(this.villager.dl(), new cgy());
        assertTrue(CheckCoreTask.create().e(this.level, this.villager, 0L));
        assertTrue(this.villager.dN().getActiveNonCoreActivity().isEmpty());
        this.level.raids.clear();
        CheckCoreTask.create().e(this.level, this.villager, 0L);
        assertEquals(chc.j, this.villager.dN().getActiveNonCoreActivity().get());
    }

    /**
     * tries counts the refused calls before the first success; the bound of 500 checks that the
     * random draw with seed 5 succeeds in reasonable time, after which the activity is IDLE.
     */
    @Test
    void throttledClearTaskDropsActivityWhenNoRaid()
    {
        this.villager.dN().a(chc.b);
        bog<bmo> clear = ThrottledClearTask.create();
        int tries = 0;
        while (!clear.e(this.level, this.villager, 0L))
        {
            ++tries;
        }
        assertTrue(tries < 500);
        assertEquals(Activity.IDLE, this.villager.dN().getActiveNonCoreActivity().get());
    }

    /**
     * Positions x = 3 to 6 are each registered and given stone; x = 9 is registered with no stone.
     * At time 100 e succeeds without setting bvq.m, one tick later at 101 it is refused, and at
     * 150 it succeeds with bvq.m pointing at [9, 0, 0].
     */
    @Test
    void findFreeSpotTaskAdmitsFourPositionsThenRetries()
    {
        for (int x = 3; x <= 6; ++x)
        {
            this.level.y().add(new hx(x, 0, 0), bxu.n);
            this.level.blocks.put(new hx(x, 0, 0), cxa.STONE);
        }
        this.level.y().add(new hx(9, 0, 0), bxu.n);
        bog<bmx> task = FindFreeSpotTask.create(0.5F);
        this.level.time = 100;
        assertTrue(task.e(this.level, this.villager, 100L));
        assertFalse(this.villager.dN().a(bvq.m));
        task.f(this.level, this.villager, 101L);
        assertFalse(task.e(this.level, this.villager, 101L));
        this.level.time = 150;
        assertTrue(task.e(this.level, this.villager, 150L));
        assertTrue(this.villager.dN().c(bvq.m).get().toString().contains("[9, 0, 0]"));
    }

    /**
     * A target one block away with a last argument of 2 sets bvq.C but no bvq.m. With the villager
     * at x 12.5 and a target at x 10, 2.5 blocks away with a last argument of 1, bvq.m is set.
     */
    @Test
    void moveToTargetTaskWalksOnlyWhenFar()
    {
        this.level.y().add(new hx(0, 0, 1), bxu.n);
        assertTrue(MoveToTargetTask.create(16, 0.5F, 2).e(this.level, this.villager, 0L));
        assertEquals(new hx(0, 0, 1), this.villager.dN().c(bvq.C).get().b());
        assertFalse(this.villager.dN().a(bvq.m));
        this.level.y().add(new hx(10, 0, 0), bxu.n);
        this.villager.setPos(12.5, 0.0, 0.5);
        MoveToTargetTask.create(16, 0.5F, 1).e(this.level, this.villager, 0L);
        assertEquals(new hx(10, 0, 0), this.villager.dN().c(bvq.C).get().b());
        assertTrue(this.villager.dN().a(bvq.m));
    }

    /**
     * At 9 blocks, beyond 8, e returns true but no WALK_TARGET is stored. After moving the
     * zombified piglin to 4 blocks, WALK_TARGET holds it and bvq.n targets it.
     */
    @Test
    void followEntityTaskKeepsWithinStopDistance()
    {
        Mob zombified = at(new Mob(EntityType.ZOMBIFIED_PIGLIN, this.level), 9, 0);
        this.villager.dN().a(bvq.h, new bvs(this.villager, List.of(zombified)));
        bog<bmo> follow = FollowEntityTask.create(EntityType.ZOMBIFIED_PIGLIN, 8, MemoryModuleType.WALK_TARGET, 0.6F, 2);
        assertTrue(follow.e(this.level, this.villager, 0L));
        assertFalse(this.villager.dN().a(MemoryModuleType.WALK_TARGET));
        follow.f(this.level, this.villager, 0L);
        zombified.setPos(4.5, 0.0, 0.5);
        assertTrue(follow.e(this.level, this.villager, 0L));
        assertEquals(zombified, this.villager.dN().c(MemoryModuleType.WALK_TARGET).get());
        assertTrue(this.villager.dN().c(bvq.n).get().isTarget(zombified));
    }

    /**
     * An item 12 blocks away is refused against a range of 9; at 5 blocks it is still refused
     * while bvq.aP holds 10, and accepted after dN().b(bvq.aP), setting bvq.n to the item's
     * position and setting bvq.m.
     */
    @Test
    void itemSeekTaskNeedsRangeAndNoChase()
    {
        ItemEntity item = at(new ItemEntity(this.level, new ItemStack(Items.GOLD_NUGGET)), 12, 0);
        this.villager.dN().a(bvq.L, item);
        bog<bmo> seek = ItemSeekTask.create(0.6F, false, 9);
        assertFalse(seek.e(this.level, this.villager, 0L));
        item.setPos(5.5, 0.0, 0.5);
        this.villager.dN().a(bvq.aP, 10);
        assertFalse(seek.e(this.level, this.villager, 0L));
        this.villager.dN().b(bvq.aP);
        assertTrue(seek.e(this.level, this.villager, 0L));
        assertEquals(item.dl(), this.villager.dN().c(bvq.n).get().getTargetPos());
        assertTrue(this.villager.dN().a(bvq.m));
    }

    /**
     * cfg.m is refused outright; cfg.c is refused with xp 5 and accepted with xp 0, which switches
     * the profession to cfg.b.
     */
    @Test
    void retreatTaskResetsOnlyUntrainedProfession()
    {
        cfd farmer = at(new cfd(new EntityType<>("farmer"), this.level), 2, 2);
        farmer.a(farmer.gq().a(cfg.m));
        assertFalse(RetreatTask.create().e(this.level, farmer, 0L));
        farmer.a(farmer.gq().a(cfg.c));
        farmer.xp = 5;
        assertFalse(RetreatTask.create().e(this.level, farmer, 0L));
        farmer.xp = 0;
        assertTrue(RetreatTask.create().e(this.level, farmer, 0L));
        assertEquals(cfg.b, farmer.gq().b());
    }

    /**
     * Ten runs of one start and two ticks each end STOPPED and add exactly ten names, so each run
     * starts exactly one child; with equal weights both children appear.
     */
    @Test
    void runOneRandomTaskRunsExactlyOne()
    {
        List<String> ran = new ArrayList<>();
        RunOneRandomTask<bmo> runOne = new RunOneRandomTask<>(ImmutableList.of(Pair.of(Tasks.check(entity -> ran.add("a")), 1), Pair.of(Tasks.check(entity -> ran.add("b")), 1)));
        for (int i = 0; i < 10; ++i)
        {
            assertTrue(runOne.e(this.level, this.villager, i));
            runOne.f(this.level, this.villager, i);
            runOne.f(this.level, this.villager, i);
            assertEquals(bof.a.STOPPED, runOne.a());
        }
        assertEquals(10, ran.size());
        assertTrue(ran.contains("a") && ran.contains("b"));
    }

    /**
     * A refused check leaves the task STOPPED; an accepted one is RUNNING until its first tick,
     * then STOPPED.
     */
    @Test
    void oneShotTaskStatus()
    {
        OneShotTask<bmo> refused = Tasks.check(entity -> false);
        assertFalse(refused.e(this.level, this.villager, 0L));
        assertEquals(bof.a.STOPPED, refused.a());
        OneShotTask<bmo> task = Tasks.check(entity -> true);
        assertTrue(task.e(this.level, this.villager, 0L));
        assertEquals(bof.a.RUNNING, task.a());
        task.f(this.level, this.villager, 0L);
        assertEquals(bof.a.STOPPED, task.a());
    }

    /**
     * A range of 60 to 60 fixes the drawn value at 60, which makes the tick count in the jump test
     * exact.
     */
    private LongJumpTask<Mob> jump()
    {
        return new LongJumpTask<>(UniformInt.create(60, 60), 4, 1, 1.5F, mob -> SoundEvents.PIGLIN_IDLE);
    }

    /**
     * A stone at (3, 0, 0) gives a landing spot; with the fixed draw the loop exits after 41
     * ticks, aimed at (3, 1, 0), just above the stone, with positive x and y velocity.
     */
    @Test
    void longJumpTaskJumpsWithinHorizontalRange()
    {
        this.level.blocks.put(new hx(3, 0, 0), cxa.STONE);
        LongJumpTask<Mob> jump = this.jump();
        assertTrue(jump.e(this.level, this.villager, 0L));
        long time = 0;
        while (jump.a() == bof.a.RUNNING && this.villager.dN().c(bvq.T).isEmpty())
        {
            jump.f(this.level, this.villager, ++time);
        }
        assertEquals(41L, time);
        assertEquals(new hx(3, 1, 0), this.villager.dN().c(bvq.n).get().getTargetPos());
        assertTrue(this.villager.deltaMovement.x > 0.0 && this.villager.deltaMovement.y > 0.0);
    }

    /**
     * With bvq.n preset to (1, 0, 0), two ticks stop the task, store 30 under bvq.S and leave
     * bvq.n empty. Lifted to height 5, the start is refused and 30 is stored under bvq.S again.
     */
    @Test
    void longJumpTaskCoolsDownWhenNoJump()
    {
        this.villager.dN().a(bvq.n, new boi(new hx(1, 0, 0)));
        LongJumpTask<Mob> jump = this.jump();
        assertTrue(jump.e(this.level, this.villager, 0L));
        jump.f(this.level, this.villager, 1L);
        jump.f(this.level, this.villager, 2L);
        assertEquals(bof.a.STOPPED, jump.a());
        assertEquals(30, this.villager.dN().c(bvq.S).get());
        assertFalse(this.villager.dN().a(bvq.n));
        this.villager.dN().b(bvq.S);
        this.villager.setPos(0.5, 5.0, 0.5);
        assertFalse(jump.e(this.level, this.villager, 3L));
        assertEquals(30, this.villager.dN().c(bvq.S).get());
    }

    /**
     * With the receiver 5 blocks away, the first tick sets bvq.m towards [2, 0, 0]. Once the
     * villager is placed there at time 10, bvq.W stays empty at 29 and is set to (6.0, 0.5, 0.5)
     * at 30, 20 ticks later, matching the argument 20; the next tick stops the task with bvq.V
     * empty.
     */
    @Test
    void itemDeliveryTaskWaitsOnTheSpot()
    {
        Player receiver = at(new Player(this.level), 5, 0);
        this.villager.dN().a(bvq.h, new bvs(this.villager, List.of(receiver)));
        ItemDeliveryTask<bmx> delivery = new ItemDeliveryTask<>(mob -> 100, 2, 3, 0.5F, (mob, target) -> target instanceof Player, 20, mob -> SoundEvents.PIGLIN_IDLE);
        assertTrue(delivery.e(this.level, this.villager, 0L));
        delivery.f(this.level, this.villager, 0L);
        assertTrue(this.villager.dN().c(bvq.m).get().toString().contains("[2, 0, 0]"));
        delivery.f(this.level, this.villager, 5L);
        this.villager.setPos(2.5, 0.0, 0.5);
        delivery.f(this.level, this.villager, 10L);
        delivery.f(this.level, this.villager, 29L);
        assertFalse(this.villager.dN().a(bvq.W));
        delivery.f(this.level, this.villager, 30L);
        assertEquals(new emc(6.0, 0.5, 0.5), this.villager.dN().c(bvq.W).get());
        delivery.f(this.level, this.villager, 31L);
        assertEquals(bof.a.STOPPED, delivery.a());
        assertFalse(this.villager.dN().a(bvq.V));
    }
}
