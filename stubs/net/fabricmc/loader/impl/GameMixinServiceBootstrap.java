// Stand-in for Fabric Loader's Mixin service bootstrap: names GameMixinService to Mixin.
package net.fabricmc.loader.impl;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public final class GameMixinServiceBootstrap implements IMixinServiceBootstrap {

    @Override
    public String getName() {
        return "Tim stand-in loader";
    }

    @Override
    public String getServiceClassName() {
        return GameMixinService.class.getName();
    }

    @Override
    public void bootstrap() {
    }
}
