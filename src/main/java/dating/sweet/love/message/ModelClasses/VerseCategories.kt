/*
 * Groups a list of Verses under a title and a type, and the empty constructor leaves the list null
 * and the title empty.
 */
package dating.sweet.love.message.ModelClasses

import java.util.ArrayList

open class VerseCategories {

    var list: ArrayList<Verses>? = null
    var title: String? = ""
    var TYPE = 0

    constructor(list: ArrayList<Verses>?, title: String?, TYPE: Int) {
        this.list = list
        this.title = title
        this.TYPE = TYPE
    }

    constructor() {}
}
