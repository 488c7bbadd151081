// Stand-in for Fabric API's ClientModInitializer: the "client" entrypoint of a mod.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
