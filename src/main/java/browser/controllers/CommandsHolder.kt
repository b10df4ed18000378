package browser.controllers

import app.commands.AppCommandHandler
import navbar.StatusNavBarController

/**
 * Holds the status bar controller and the command handler together, with no behaviour of its own.
 */
class CommandsHolder(
    val statusNavBarController: StatusNavBarController,
    val commandsController: AppCommandHandler
)
