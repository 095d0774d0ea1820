package com.luciad.realtime;

import java.util.List;

/**
 * Source and target sizes are supplied by the caller instead of being read from the lists, so the
 * offsets and length are checked against those given sizes.
 */
interface ListRangeCopier {

  /**
   * Copies a range of elements from the source list to the target list.
   *
   * @param aSourceList The list to copy the elements from
   * @param aSourceOffset The index in the source list from which elements must be copied
   * @param aTargetList The list to copy the elements to
   * @param aTargetOffset  The index in the target list to which the elements must be copied
   * @param aCopyLength The number of elements to copy
   * @param aSourceListSize The number of elements in the source list
   * @param aTargetListSize The number of elements in the target list
   */
  void copyElements( List aSourceList, int aSourceOffset, List aTargetList, int aTargetOffset, int aCopyLength, int aSourceListSize, int aTargetListSize );
}
