package com.lanrato.riversdk.core.tca.model

/** A tracking event (type and name) that may trigger a TCA (trigger, condition, action) action. */
class Trigger(val eventName: String, val eventType: String?)
