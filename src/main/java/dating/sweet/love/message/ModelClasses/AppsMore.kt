/*
 * Describes one extra app entry, and the empty constructor leaves the title, image address and url
 * as empty strings.
 */
package dating.sweet.love.message.ModelClasses

class AppsMore {

    var appMoreTitle = ""
    var appMoreImageUrl = ""
    var url = ""

    constructor()
    constructor(appMoreTitle: String, appMoreImageUrl: String, url: String) {
        this.appMoreTitle = appMoreTitle
        this.appMoreImageUrl = appMoreImageUrl
        this.url = url
    }

}
