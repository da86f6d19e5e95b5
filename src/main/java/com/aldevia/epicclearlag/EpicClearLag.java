/*
 * Plugin entry point that wires the modules together on enable. It writes the default config if
 * none exists, creates one shared MessageUtil and ClearManager, hands both to TPSMonitor and
 * AutoClear, starts each timer only if its enabled flag is true (default true), and registers
 * CommandHandler for the command. ClearManager reads protected-mobs in its constructor, so the
 * config must be in place before it is built.
 */
package com.aldevia.epicclearlag;

import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public class EpicClearLag extends JavaPlugin {

    private ClearManager clearManager;
    private TPSMonitor tpsMonitor;
    private AutoClear autoClear;
    private MessageUtil msgUtil;

    @Override
    public void onEnable() {
        // Copies the bundled config.yml to the data folder only if it is not already there.
        saveDefaultConfig();

        // Init utilities
        msgUtil = new MessageUtil(this);

        // Init modules
        clearManager = new ClearManager(this);
        tpsMonitor = new TPSMonitor(this, clearManager, msgUtil);
        autoClear = new AutoClear(this, clearManager, msgUtil);

        // Start systems
        if (getConfig().getBoolean("autoclear.enabled", true)) autoClear.start();
        // Each system is started at most once here; the command handler has no path that starts or
        // restarts them.
        if (getConfig().getBoolean("tps-monitor.enabled", true)) tpsMonitor.start();

        // Commands
        getCommand("epicclearlag").setExecutor(new CommandHandler(this, clearManager, tpsMonitor, autoClear, msgUtil));

        printStartupMessage();
    }

    @Override
    public void onDisable() {
        // Only logs; Bukkit cancels a plugin's scheduled tasks itself when the plugin is disabled.
        printShutdownMessage();
    }

    // Startup
    private void printStartupMessage() {
        Logger log = getLogger();
        log.info("------------------------------------------------------------");
        log.info(" EpicClearLag Plugin Loaded Successfully!");
        log.info(" Thank you for using EpicClearLag version 1.0.0.3-GV-333-CL1");
        log.info(" Developed by: SAMPLE AUTHOR");
        log.info(" Spigot/PaperMC Support: 1.17 - Latest");
        log.info("------------------------------------------------------------");
    }

    // Shutdown
    private void printShutdownMessage() {
        Logger log = getLogger();
        log.info("------------------------------------------------------------");
        log.info(" EpicClearLag Plugin Unloaded Successfully [Disabled]");
        log.info(" Version: 1.0.0.3-GV-333-CL1");
        log.info("------------------------------------------------------------");
    }
}
