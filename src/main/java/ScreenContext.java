/**
 * What DisplayUtil.getDisplay is asked for; it ignores it.
 */
interface ScreenContext
{
}
