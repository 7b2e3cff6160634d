package com.belvenor.weihf.bean

class ChannelBean(val data: List<Data>?) {
    class Data(val isAudit: Int)
}
