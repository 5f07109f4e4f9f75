// Stand-in for the small utility library behind com.mojang.datafixers, which no registry serves: the kind marker of a memory handle.
package com.mojang.datafixers.kinds;

public interface K1
{
}
