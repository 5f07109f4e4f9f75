// Stand-in for the host game: the host's own behaviours that PiglinAi names, each a plain one-shot that runs when its memory or condition holds.
package unnamed;

import com.mojang.datafixers.util.Pair;

import java.util.List;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;

class StrollAround extends Tasks<bmo>
{
    StrollAround(int minDuration, int maxDuration)
    {
        super((world, entity, time) -> entity.dN().a(bvq.n));
    }
}

class ForgetAttackTarget extends Tasks<bmo>
{
    ForgetAttackTarget()
    {
        super((world, entity, time) -> entity.dN().a(bvq.m));
    }
}

class Flee extends Tasks<bmo>
{
    Flee()
    {
        super((world, entity, time) -> entity.dN().a(MemoryModuleType.ANGRY_AT));
    }
}

class RandomDelay extends Tasks<bmo>
{
    RandomDelay(int minTicks, int maxTicks)
    {
        super((world, entity, time) -> true);
    }
}

class Behaviors
{
    /**
     * Each factory below that returns this ignores its speed, range and tick arguments and
     * succeeds on every tick without moving, turning or timing the mob and without checking
     * memories, whereas the game's walking, looking and cooldown behaviours act on the mob and its
     * memories.
     */
    static Tasks<bmo> always()
    {
        return Tasks.check(entity -> true);
    }

    static <E extends bmo> Tasks<E> whenPresent(bvq<?> memory)
    {
        return Tasks.check(entity -> entity.dN().a(memory));
    }

    static <E extends LivingEntity> Tasks<E> withTarget(BiPredicate<E, ? super LivingEntity> test)
    {
        return Tasks.check(entity -> entity.getBrain().getMemory(MemoryModuleType.ATTACK_TARGET).filter(target -> test.test(entity, target)).isPresent());
    }

    static Tasks<LivingEntity> nearby(int range, Predicate<LivingEntity> test)
    {
        return Tasks.check(entity -> entity.level().getEntitiesOfClass(LivingEntity.class, entity.getBoundingBox().inflate(range)).stream().anyMatch(other -> other != entity && test.test(other)));
    }
}

class LookAtTarget
{
    static Tasks<bmo> create()
    {
        return Behaviors.always();
    }
}

class SetHomePosition
{
    static Tasks<bmo> create()
    {
        return Behaviors.always();
    }
}

class Idle
{
    static Tasks<bmo> create()
    {
        return Behaviors.always();
    }
}

class HuntStarter
{
    static Tasks<bmo> create()
    {
        return Behaviors.always();
    }
}

class Walk
{
    static Tasks<bmo> create(int range, float speed)
    {
        return Behaviors.always();
    }
}

class Wander
{
    static Tasks<bmo> create(float speed)
    {
        return Behaviors.always();
    }
}

class WalkRandomly
{
    static Tasks<bmo> create(float speed)
    {
        return Behaviors.always();
    }
}

class Cooldown
{
    static Tasks<bmo> create(int ticks)
    {
        return Behaviors.always();
    }
}

class GoToRandomSpot
{
    static Tasks<bmo> create(float speed)
    {
        return Behaviors.always();
    }

    static Tasks<bmo> createWithRange(float speed, int horizontal, int vertical)
    {
        return Behaviors.always();
    }
}

class RandomDistance
{
    static Tasks<bmo> create(float speed, int range)
    {
        return Behaviors.always();
    }
}

class Timeout
{
    static Tasks<LivingEntity> create(int ticks, BiPredicate<LivingEntity, LivingEntity> test)
    {
        return Behaviors.withTarget(test);
    }
}

class HuntTask
{
    static Tasks<Piglin> create(int range, BiPredicate<Piglin, Entity> drop)
    {
        return Behaviors.withTarget(drop);
    }
}

class NearestEntities
{
    static Tasks<LivingEntity> create(Predicate<LivingEntity> test, int range)
    {
        return Behaviors.nearby(range, test);
    }

    static Tasks<LivingEntity> ofType(EntityType<?> type, int range)
    {
        return Behaviors.nearby(range, other -> other.getType() == type);
    }

    static Tasks<LivingEntity> anyWithin(int range)
    {
        return Behaviors.nearby(range, other -> true);
    }
}

class InteractWith
{
    static Tasks<LivingEntity> create(EntityType<?> type, int range)
    {
        return NearestEntities.ofType(type, range);
    }
}

class TargetFinder
{
    static Tasks<Piglin> create(Predicate<Piglin> canAttack, Function<Piglin, Optional<? extends LivingEntity>> finder)
    {
        return Tasks.check(piglin ->
        {
            Optional<? extends LivingEntity> target = canAttack.test(piglin) ? finder.apply(piglin) : Optional.empty();
            target.ifPresent(found -> piglin.getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, found));
            return target.isPresent();
        });
    }
}

class Filter
{
    static Tasks<LivingEntity> create(Predicate<LivingEntity> test)
    {
        return Tasks.check(test);
    }
}

class SetAttackTarget
{
    static Tasks<Piglin> create(Predicate<Piglin> test, MemoryModuleType<?> memory)
    {
        return Tasks.check(piglin -> piglin.getBrain().hasMemoryValue(memory) && test.test(piglin));
    }
}

class MemoryTask
{
    static <E extends LivingEntity> Tasks<E> create(Predicate<E> test, MemoryModuleType<?> from, MemoryModuleType<?> to, IntProvider ticks)
    {
        return Tasks.check(test);
    }
}

class MoveToTarget
{
    static Tasks<bmo> create(MemoryModuleType<?> memory, int range, float speed)
    {
        return Behaviors.whenPresent(memory);
    }
}

class AdmireDistanceLimit
{
    static Tasks<bmo> create(int range)
    {
        return Behaviors.whenPresent(MemoryModuleType.ADMIRING_ITEM);
    }
}

class AdmireTimeout
{
    static Tasks<bmo> create(int shortTicks, int longTicks)
    {
        return Behaviors.whenPresent(MemoryModuleType.ADMIRING_ITEM);
    }
}

class AttackTask
{
    static <E extends bmo> Tasks<E> create(MemoryModuleType<?> memory, float speed, int range, boolean timeout)
    {
        return Behaviors.whenPresent(memory);
    }

    static <E extends bmo> Tasks<E> createWithTimeout(MemoryModuleType<?> memory, float speed, int range, boolean timeout)
    {
        return create(memory, speed, range, timeout);
    }
}

class ShuffledActions
{
    static <E extends bmo> Tasks<E> create(List<Pair<? extends OneShotTask<? super E>, Integer>> actions)
    {
        return new Tasks<>((world, entity, time) ->
        {
            for (OneShotTask<? super E> action : bot.<OneShotTask<? super E>>shuffled(world.z, actions))
            {
                if (action.e(world, entity, time))
                {
                    action.g(world, entity, time);
                    return true;
                }
            }
            return false;
        });
    }
}

class Filters
{
    static class Builder
    {
        private final IntProvider interval;
        private int left = -1;

        Builder(IntProvider interval)
        {
            this.interval = interval;
        }

        public boolean test(RandomSource random)
        {
            if (this.left < 0)
            {
                this.left = this.interval.sample(random);
            }
            return this.left-- == 0;
        }
    }
}
