/**
 * One soldier on the beach: alive 1 walks (frames 0-4), 2 falls (frames 5-6); size 0-3 grows as
 * it nears the gun.
 */
final class Soldier
{
    int alive;
    /**
     * Frames 0-4 are walking and 5-6 falling; after 6 the slot frees.
     */
    int state;
    int size;
    int x;
    int y;
}
