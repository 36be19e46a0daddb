/**
 * Models one enemy plane. After spawn it descends one unit per update, and its sprite phase and
 * hitbox grow at depths 20 and 50. Once past depth 60 it drops a rocket through its owner and then
 * climbs two units per update until it goes idle above 0. Health starts at 8 and carries over
 * between flights; it is refilled on spawn only after it reached zero. hitTest returns 3 for a
 * hit, 5 for the hit that destroys the plane, and 0 for a miss.
 */
final class Plane
{
    static final int PLANE_IDLE = 0;
    static final int PLANE_ARRIVING = 1;
    static final int PLANE_DEPARTING = 2;
    static final int ARRIVAL_DEPTH = 60;

    int x;
    int y;
    int phase;
    int state;
    int health;
    Rocket owner;

    Plane(Rocket rocket)
    {
        health = 8;
        owner = rocket;
        state = PLANE_IDLE;
    }

    /**
     * Ignored while a flight is in progress, so a second spawn cannot move an active plane.
     */
    final void spawn(int x)
    {
        if(state != PLANE_IDLE)
            return;
        this.x = x;
        y = 0;
        phase = 0;
        state = PLANE_ARRIVING;
        if(health == 0)
            health = 8;
    }

    final void update()
    {
        switch(state)
        {
        case PLANE_IDLE:
            return;
        case PLANE_ARRIVING:
            // Phase is recalculated only while descending, so a departing plane keeps phase 2.
            // Starting from y 0, the rocket drops on the 62nd update, when y has reached 61.
            updateStage();
            if(y > ARRIVAL_DEPTH)
            {
                state = PLANE_DEPARTING;
                owner.dropRocket(x, y);
            }
            else
            {
                y++;
            }
            return;
        case PLANE_DEPARTING:
            if(y < 0)
            {
                state = PLANE_IDLE;
            }
            else
            {
                // Climbs twice as fast as it descended; from y 61 it goes idle after 31 more
                // updates.
                y -= 2;
            }
            return;
        default:
            return;
        }
    }

    private void updateStage()
    {
        if(y < 20)
        {
            phase = 0;
        }
        else
        if(y < 50)
        {
            phase = 1;
        }
        else
        {
            phase = 2;
        }
    }

    final int hitTest(int x, int y)
    {
        if(state == PLANE_IDLE)
            return 0;
        boolean hit = false;
        // Each phase tests a wide, flat wing box and a narrow, tall body box, both wider as the
        // plane nears. Phase 0 allows ±16 by ±2 and ±3 by ±5, while phase 2 allows ±49 by ±3 and
        // ±7 by ±12.
        switch(phase)
        {
        case 0:
            if(inRange(x, y, this.x, this.y + 1, 16, 2) || inRange(x, y, this.x, this.y, 3, 5))
                hit = true;
            break;
        case 1:
            if(inRange(x, y, this.x, this.y + 2, 32, 3) || inRange(x, y, this.x, this.y + 1, 5, 8))
                hit = true;
            break;
        case 2:
            if(inRange(x, y, this.x, this.y + 4, 49, 3) || inRange(x, y, this.x, this.y + 2, 7, 12))
                hit = true;
            break;
        }
        if(hit)
        {
            health--;
            if(health <= 0)
            {
                // A destroyed plane goes idle immediately, with no departure climb.
                state = PLANE_IDLE;
                return 5;
            }
            return 3;
        }
        return 0;
    }

    private static boolean inRange(int x, int y, int originX, int originY, int rangeX, int rangeY)
    {
        return Math.abs(x - originX) <= rangeX && Math.abs(y - originY) <= rangeY;
    }
}
