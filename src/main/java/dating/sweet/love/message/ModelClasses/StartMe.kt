/*
 * Holds a count, a day limit and a show flag, each with a default.
 */
package dating.sweet.love.message.ModelClasses

class StartMe(var count: Int = -2,
              var disableAfterDays: Int = -1,
              var show: Boolean = false)
