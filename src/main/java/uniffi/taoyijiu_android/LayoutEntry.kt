/*
 * Plain holder for one layout row; its fields are mutable, so equals and hashCode change after
 * edits.
 */
package uniffi.taoyijiu_android

/**
 * 双拼布局表条目。
 */
public data class LayoutEntry (
    /**
     * 布局表 id。
     */
    var `id`: kotlin.String, 
    /**
     * 布局显示名。
     */
    var `name`: kotlin.String, 
    /**
     * 是否当前生效。
     */
    var `active`: kotlin.Boolean
) {
    
    public companion object
}
