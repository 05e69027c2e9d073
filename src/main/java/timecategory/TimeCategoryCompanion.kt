package timecategory

/** Companion holder of TimeCategoryType. */
class TimeCategoryCompanion
