package uniffi.taoyijiu_android

/**
 * Callback interface implemented on the Kotlin side and called by the engine.
 */
interface EventSink {
    
    /**
     * Delivers a frame with the current candidates.
     */
    fun `onCandidates`(`frame`: UiFrame)
    
    /**
     * Asks the frontend to hide the candidate view.
     */
    fun `onHideCandidates`()
    
    /**
     * Delivers an updated status.
     */
    fun `onStatus`(`status`: UiStatus)
    
    /**
     * Delivers a short message text.
     */
    fun `onToast`(`text`: kotlin.String)
    
    /**
     * None of these methods returns a value, so an implementation cannot hand results back through
     * these calls.
     */
    companion object
    
}
