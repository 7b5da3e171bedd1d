package com.app.utility.push.platform

import com.heytap.msp.push.service.DataMessageCallbackService

/**
 * 如果你的应用使用OPPO手机厂商通道,你需要增加一个DataMessageCallbackService的子类来接收透传消息
 */
class OppoPushService : DataMessageCallbackService()
