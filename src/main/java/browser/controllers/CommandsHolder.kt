/*
 * Groups the system bars controller and the app command handler into one holder.
 */
package browser.controllers

import app.commands.AppCommandHandler
import app.vk.auth.SystemBarsController as StatusNavBarController

class CommandsHolder(
    val statusNavBarController: StatusNavBarController,
    val commandsController: AppCommandHandler
)
