package app.event

/**
 * 监听器接口，继承自BaseListener
 */
interface Listener : BaseListener{
    
    /**
     * 子接口，同样继承自BaseListener
     */
    interface Callback: BaseListener {
        
    }
}
