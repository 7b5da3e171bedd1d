package com.app.utility.push.platform

import com.heytap.msp.push.service.CompatibleDataMessageCallbackService

/**
 * 兼容旧版oppo sdk,需要增加一个CompatibleDataMessageCallbackService的子类
 */
class OppoPushServiceOld : CompatibleDataMessageCallbackService()
