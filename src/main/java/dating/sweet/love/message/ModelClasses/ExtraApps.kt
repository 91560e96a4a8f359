/*
 * Wraps a single show flag, which is false by default.
 */
package dating.sweet.love.message.ModelClasses

data class ExtraApps(var show: Boolean = false)
