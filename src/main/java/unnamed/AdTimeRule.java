package unnamed;

import android.text.format.Time;

/**
 * 代表广告时间投放规则
 *
 */
public interface AdTimeRule {

    /**
     * 获得投放规则在记录日志时的字符串表示
     */
    String formatTime(Time time);


    /**
     * 判断广告投放时间是否有效
     *
     * @param lineItem 自定义投放规则对应的广告对象
     * @return true : 广告可通过投放时间规则; false : 广告不满足投放时间要求
     */
    boolean isAvailable(LineItem lineItem);

}
