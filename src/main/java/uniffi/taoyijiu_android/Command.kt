package uniffi.taoyijiu_android

/**
 * The command sum type passed across the boundary, one subclass per variant.
 */

sealed class Command {
    
    data class SelectSchema(
        val index: kotlin.Int
    ) : Command() {
        companion object
    }
    /**
     * These variants carry no fields and are singletons, so match them with `is` or identity. Only
     * SelectSchema and SetShuangpinLayout carry data.
     */
    object ToggleS2t : Command()
    object ToggleWidth : Command()
    object TogglePunct : Command()
    object English : Command()
    
    data class SetShuangpinLayout(
        val id: kotlin.String
    ) : Command() {
        companion object
    }
    object ReloadConfig : Command()
    
    companion object
}
