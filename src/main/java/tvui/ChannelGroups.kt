package tvui

// The TV screen's rows by tag, under the names its helpers import.
typealias ChannelGroup = tvstate.ChannelGroup
typealias ChannelGroupsState = tvstate.ChannelGroupsState
