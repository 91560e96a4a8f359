/*
 * Holds one verse's title, photo and type, and the empty constructor keeps both strings empty and
 * TYPE at -1.
 */
package dating.sweet.love.message.ModelClasses

 class Verses {

    var verseTitle = ""
    var versePhoto = ""

    constructor()
    var TYPE = -1
    constructor(verseTitle: String, versePhoto: String, TYPE: Int) {
        this.verseTitle = verseTitle
        this.versePhoto = versePhoto
        this.TYPE = TYPE
    }
}
