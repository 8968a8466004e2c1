package app.util;

/**
 * Class extracting CPU information.
 *
 */
final class CpuInfo {
  /**
   * Get number of processors.
   */
  static int getProcessorCount() {
    // The value may change while the VM runs. It is never below one.
    return Runtime.getRuntime().availableProcessors();
  }
}
