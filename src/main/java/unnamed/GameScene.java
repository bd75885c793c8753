package unnamed;

import java.util.Vector;

/**
 * Race scene (screens[4]). start() loads the planet's track, the camera and the HUD in steps. Then
 * the rider is chosen (unless a career goes on with its rider) and the race runs: mode 0 rider
 * choice, 1 HUD intro, 2 race, 3 HUD outro, 4 results. The mode of entry 56 (GameData.timeTrial) is
 * a time trial: no opponents and no pickups.
 */
public final class GameScene extends Scene {

    private boolean running;
    private boolean paused;
    private boolean helpFirst;
    private boolean timeTrial;
    private boolean won;
    private boolean newBest;
    private int mode;
    private int keys;
    private int rider;
    private int planet;
    private int place;
    private int lap;
    private long frameTime;
    private long modeTime;
    private long raceTime;
    private Camera viewport;
    private RiderPanel panel;
    private CarLoader bike;
    private OrbitCamera orbit;
    private Car player;
    /**
     * Index 0 is the player, 1 to 5 the opponents; LaserBank and Rocket take it as their targets.
     */
    private MovingObject[] field;
    private ChaseCamera chase;
    /**
     * Bank 0 holds the player's shots, bank 1 the opponents'.
     */
    private LaserBank[] lasers;
    private Vector rockets = new Vector();
    /**
     * One slot per weapon part of the level: buffer is its place, count the weapon it gives next
     * (0 laser, 1 mines, 2 rocket, 3 boost).
     */
    private BufferSlot[] pickups;
    private int[] boostTimes;
    private Model rocketModel;
    private TextLabel title;

    public final void start() {
        super.loadStep++;
        if (super.loadStep == 1) {
            running = false;
            // The HUD tutorial comes first while hints are on; update hands over to it.
            helpFirst = GameData.hintsOn;
            if (helpFirst) {
                running = true;
                return;
            }
            timeTrial = GameData.timeTrial;
            planet = GameData.planetIndex;
            GameData.drawPlanetName();
            MapLoader.reset();
        }
        if (super.loadStep == 2) {
            MapLoader.load(new StringBuffer().append(GameData.levelPath).append(planet < 10 ? "0" : "").append(planet).append(".prt").toString(), timeTrial);
        }
        if (super.loadStep == 3) {
            MapLoader.finish();
        }
        if (super.loadStep == 4) {
            viewport = Camera.create(GameData.screenWidth, GameData.screenHeight);
            GameData.renderer.setRoot(viewport);
        }
        if (super.loadStep == 5) {
            HudOverlay.loadImages();
        }
        if (super.loadStep == 6) {
            rider = GameData.riderIndex;
            // A career with saved progress goes on with its rider; otherwise the rider is chosen.
            if (GameData.gameActive && GameData.selectedIndices[0] != -1 && rider >= 0) {
                startRace();
            } else {
                if (rider < 0 || rider >= riderCount()) {
                    rider = 0;
                }
                bike = new CarLoader();
                orbit = new OrbitCamera(10, 20000, 619, MapLoader.level, 300.0F, 120, viewport);
                orbit.setTarget(0.05F, 0, 120, 60);
                showRider();
                State.touchLayout = State.STATE_BROWSE;
                mode = 0;
            }
            // Keys held from the screen before are not taken as new presses.
            keys = -1;
            frameTime = System.currentTimeMillis();
            running = true;
        }
    }

    public final boolean isLoaded() {
        return running;
    }

    /**
     * Rider 6 joins the choice only when all six cars are unlocked.
     */
    private static int riderCount() {
        for (int i = 0; i < 6; i++) {
            if (!GameData.carUnlocked[i]) {
                return 6;
            }
        }
        return 7;
    }

    /**
     * Shows the current rider: panel stats from a light car load, and the showroom bike.
     */
    private void showRider() {
        Car car = new Car();
        car.setupCar("rider_" + rider + "_setup", false, 100, 0, 0, 0, rider, false);
        if (panel == null) {
            panel = new RiderPanel(rider, car.riderName, GameData.graphics, car.getMaxSpeedClamped(), car.getSteeringClamped(), car.getPower(), GameData.pilotUnlocked[rider], GameData.carUnlocked[rider]);
            panel.init();
        } else {
            panel.setRider(rider, car.riderName, car.getMaxSpeedClamped(), car.getSteeringClamped(), car.getPower(), GameData.pilotUnlocked[rider], GameData.carUnlocked[rider]);
        }
        car.dispose();
        bike.clear();
        bike.loadCar("rider_" + rider + "_setup");
        bike.update(0.05F);
    }

    private void startRace() {
        GameData.riderIndex = rider;
        if (panel != null) {
            panel.release();
            panel = null;
            bike.clear();
            bike = null;
            orbit = null;
        }
        boolean highRes = GameData.detailLevel > 1;
        // The player starts last on the grid, 600 units behind the start line.
        player = new Car();
        player.setupCar("rider_" + rider + "_setup", false, 100, -100, 0, -600, rider, true);
        field = new MovingObject[timeTrial ? 1 : 6];
        field[0] = player;
        // The opponents are the other riders 0 to 5.
        for (int i = 1, k = 0; i < field.length; i++, k++) {
            if (k == rider) {
                k++;
            }
            RacerCar racer = new RacerCar();
            racer.build("rider_" + k + "_setup", true, 100, (i & 1) == 0 ? -100 : 100, 0, -600 + 120 * i, k, highRes, 1.0F);
            field[i] = racer;
        }
        // The camera's distance follows the speed as a share of the player's top speed.
        ChaseCamera.topSpeed = player.maxSpeed;
        chase = new ChaseCamera(MapLoader.level, -400, 120, player.model, viewport);
        boostTimes = new int[field.length];
        if (!timeTrial) {
            lasers = new LaserBank[] {new LaserBank(MapLoader.level), new LaserBank(MapLoader.level)};
            rocketModel = AssetLoader.loadModel("weapon_laser");
            Vector slots = new Vector();
            for (int i = 0; i < Level.parts.size(); i++) {
                LevelPart part = (LevelPart) Level.parts.elementAt(i);
                if ("weapon".equals(part.name)) {
                    BufferSlot slot = new BufferSlot(slots.size() % 4);
                    MapLoader.level.sample(part.progress, part.lateral, 0, slot.buffer);
                    slots.addElement(slot);
                }
            }
            pickups = new BufferSlot[slots.size()];
            slots.copyInto(pickups);
        }
        Config.warningTimer = 0L;
        Config.dangerActive = false;
        State.touchLayout = State.STATE_SELECT;
        raceTime = 0L;
        lap = 1;
        place = field.length;
        setMode(1);
    }

    private void setMode(int m) {
        mode = m;
        modeTime = 0L;
    }

    public final void update(int input) {
        if (!running) {
            return;
        }
        if (helpFirst) {
            GameData.screenManager.setScreen(GameData.screens[7]);
            return;
        }
        long now = System.currentTimeMillis();
        long dt = now - frameTime;
        frameTime = now;
        if (paused) {
            return;
        }
        int pressed = input & ~keys;
        keys = input;
        modeTime += dt;
        // The left soft key pauses through the MIDlet's pause screen.
        if ((pressed & 0x4000) != 0 && mode < 4) {
            GameData.midlet.pause();
            return;
        }
        MapLoader.update(dt);
        GameData.graphics.setColor(0);
        GameData.graphics.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
        if (mode == 0) {
            choose(pressed, dt);
        } else {
            race(input, pressed, dt);
        }
    }

    /**
     * Left/right browse, up/down turn the panel's page, fire or the right soft key takes the rider.
     */
    private void choose(int pressed, long dt) {
        int n = riderCount();
        if ((pressed & 0x4) != 0) {
            rider = (rider + n - 1) % n;
            showRider();
        }
        if ((pressed & 0x20) != 0) {
            rider = (rider + 1) % n;
            showRider();
        }
        if ((pressed & 0x42) != 0) {
            panel.advance();
        }
        orbit.update(dt);
        drawScene((int) (0.05F * MapLoader.level.sections.length));
        panel.draw();
        TextRenderer.setCurrentFont(1);
        Draw.drawString(GameData.strings.getString(57), 0, 4, 0x777000);
        if ((pressed & 0x2100) != 0) {
            startRace();
        }
    }

    private void race(int input, int pressed, long dt) {
        if (mode == 1) {
            if (modeTime > 1000L) {
                setMode(2);
            }
        } else {
            if (mode == 2) {
                raceTime += dt;
                if ((input & 0x40) != 0) {
                    player.brake(dt);
                } else {
                    player.accelerate(dt);
                }
                if ((input & 0x4) != 0) {
                    player.steerLeft(dt);
                }
                if ((input & 0x20) != 0) {
                    player.steerRight(dt);
                }
                if ((pressed & 0x100) != 0) {
                    fire(0);
                }
            } else {
                player.accelerate(dt);
            }
            player.update(dt, (short) 0);
            for (int i = 1; i < field.length; i++) {
                RacerCar racer = (RacerCar) field[i];
                racer.addBoost(dt);
                // While aiToggle is set the opponent steers towards the player's line.
                if (racer.aiToggle) {
                    if (racer.lateral > player.lateral) {
                        racer.steerLeft(dt);
                    } else {
                        racer.steerRight(dt);
                    }
                }
                if (racer.weaponTimer > 1500) {
                    fire(i);
                }
                racer.updatePhysics(dt);
                racer.updateViewDistance(player.progress);
            }
            if (lasers != null) {
                weapons(dt);
            }
            if (mode == 2) {
                place = 1;
                for (int i = 1; i < field.length; i++) {
                    if (field[i].progress > player.progress) {
                        place++;
                    }
                }
                lap = Math.min((int) player.progress + 1, GameData.lapsPerRace);
                if (Config.warningTimer > 0L) {
                    Config.warningTimer -= dt;
                }
                Config.dangerActive = player.life < player.maxShield / 3;
                if (player.progress >= GameData.lapsPerRace) {
                    finish();
                }
            }
        }
        chase.update(player.progress, player.lateral, player.speed, false);
        ChaseCamera.render(dt);
        drawScene(player.sectionIndex);
        long best = GameData.bestTimes[planet - 1];
        if (mode == 1) {
            HudOverlay.drawIntroTransition(modeTime / 1000.0F);
        } else if (mode == 2 && timeTrial) {
            HudOverlay.drawLapTimesHud(player.speed, player.maxSpeed, player.life, player.maxShield, raceTime, best);
            HudOverlay.drawTimeDeltaBar(player.progress / GameData.lapsPerRace, raceTime, best);
        } else if (mode == 2) {
            HudOverlay.drawHud(player.speed, player.maxSpeed, player.life, player.maxShield, place, field.length, lap, GameData.lapsPerRace, player, dt, -1);
            HudOverlay.drawPositionBar(field, false, false);
        } else if (mode == 3) {
            HudOverlay.drawOutroTransition(1.0F - modeTime / 1000.0F);
            if (modeTime > 1000L) {
                setMode(4);
                // Any tap continues from the results.
                State.touchLayout = State.STATE_INTRO;
            }
        } else {
            TextRenderer.setCurrentFont(2);
            title.updateChildren();
            TextRenderer.setCurrentFont(1);
            int y = GameData.screenHeight / 3;
            int h = TextRenderer.getCurrentFontHeight();
            if (!timeTrial) {
                Draw.drawString(GameData.strings.getString(47) + " " + place + "/" + field.length, 0, y, 0x777000);
            }
            Draw.drawString(GameData.strings.getString(48) + " " + time(raceTime), 0, y + h, 0x777000);
            if (timeTrial) {
                Draw.drawString(GameData.strings.getString(newBest ? 52 : 49) + " " + time(best), 0, y + 2 * h, 0x777000);
            } else if (GameData.gameActive) {
                Draw.drawString(GameData.strings.getString(won ? 50 : 51), 0, y + 2 * h, 0x777000);
            }
            Draw.drawString(GameData.strings.getString(54), 0, y + 4 * h, 0x777000);
            if ((pressed & 0x2100) != 0) {
                // A career goes on at TitleScene; everything else returns to the menu.
                GameData.screenManager.setScreen(GameData.screens[GameData.gameActive && GameData.planetIndex > 0 ? 0 : 1]);
            }
        }
    }

    /**
     * Saves the outcome: a time trial keeps the planet's best time; a career keeps the rider's best
     * place, moves on to the next planet on a win (a loss retries) and unlocks the rider's pilot
     * after planet 5 and car after planet 10. A single race saves nothing.
     */
    private void finish() {
        setMode(3);
        Config.dangerActive = false;
        Config.warningTimer = 0L;
        title = new TextLabel(GameData.graphics, GameData.strings, 22 + planet, GameData.screenWidth >> 1, 20);
        TextRenderer.setCurrentFont(2);
        title.enter(null);
        won = place == 1;
        if (timeTrial) {
            newBest = GameData.bestTimes[planet - 1] == 0L || raceTime < GameData.bestTimes[planet - 1];
            if (newBest) {
                GameData.bestTimes[planet - 1] = raceTime;
                GameData.saveGame();
            }
        } else if (GameData.gameActive) {
            if (GameData.bestPlaces[rider] == 0 || place < GameData.bestPlaces[rider]) {
                GameData.bestPlaces[rider] = (byte) place;
            }
            if (won) {
                if (planet == 5) {
                    GameData.pilotUnlocked[rider] = true;
                }
                if (planet == 10) {
                    GameData.carUnlocked[rider] = true;
                    // The career is complete: no planet is left to continue with.
                    GameData.riderIndex = -1;
                }
                GameData.planetIndex = planet == 10 ? -1 : planet + 1;
            }
            GameData.saveProgress();
            GameData.saveGame();
        }
    }

    /**
     * Racer k uses its weapon: a laser shot, a boost, a mine at its place or a rocket that strikes
     * the nearest racer up to a tenth of a lap ahead (or the track ahead when there is none).
     */
    private void fire(int k) {
        MovingObject m = field[k];
        if (m.ammo <= 0) {
            return;
        }
        if (m.hasLaser) {
            lasers[k == 0 ? 0 : 1].fire(field, k);
        } else if (m.hasBoost) {
            m.boosting = true;
            m.speed = m.maxSpeed * 1.5F;
            boostTimes[k] = 2000;
        } else {
            MovingObject at = m;
            for (int i = 0; m.hasRocket && i < field.length; i++) {
                float d = field[i].progress - m.progress;
                if (i != k && d > 0.0F && d < 0.1F && (at == m || d < at.progress - m.progress)) {
                    at = field[i];
                }
            }
            Vector3 p = new Vector3(at.position.x, at.position.y, at.position.z);
            if (at == m && m.hasRocket) {
                MapLoader.level.sample(m.progress + 0.03F, m.lateral, 75, p);
            }
            rockets.addElement(new Rocket(rocketModel, p, m.up, m.forward, m.right, at.sectionIndex, field, k));
        }
        if (--m.ammo == 0) {
            m.hasLaser = m.hasMines = m.hasRocket = m.hasBoost = false;
            m.weaponTimer = 0;
        } else if (k > 0) {
            // Opponents use their next shot 1.5 s later.
            m.weaponTimer = 1;
        }
    }

    private void weapons(long dt) {
        for (int b = 0; b < 2; b++) {
            lasers[b].update(dt);
            for (int i = 0; i < lasers[b].count; i++) {
                if (lasers[b].getHitTarget(i) != null) {
                    hit(lasers[b].getHitTarget(i), 10);
                }
            }
        }
        for (int i = rockets.size() - 1; i >= 0; i--) {
            Rocket rocket = (Rocket) rockets.elementAt(i);
            rocket.update(dt);
            if (rocket.getTarget() != null) {
                hit(rocket.getTarget(), 30);
            }
            if (!rocket.isActive()) {
                rockets.removeElementAt(i);
            }
        }
        for (int k = 0; k < field.length; k++) {
            MovingObject m = field[k];
            if (boostTimes[k] > 0 && (boostTimes[k] -= dt) <= 0) {
                m.boosting = false;
            }
            // Driving over a pickup without a weapon gives its weapon with 3 shots; the pickup
            // then offers the next kind.
            for (int i = 0; i < pickups.length; i++) {
                BufferSlot slot = pickups[i];
                if (m.ammo == 0 && Math.abs(m.position.x - slot.buffer.x) < 250 && Math.abs(m.position.z - slot.buffer.z) < 250) {
                    m.hasLaser = slot.count == 0;
                    m.hasMines = slot.count == 1;
                    m.hasRocket = slot.count == 2;
                    m.hasBoost = slot.count == 3;
                    slot.count = (slot.count + 1) % 4;
                    m.ammo = 3;
                    m.weaponTimer = 1;
                }
            }
        }
    }

    /**
     * A hit drains the shield and halves the speed; an empty shield stops the bike and refills.
     */
    private void hit(MovingObject m, int damage) {
        m.life -= damage;
        m.hitTimer = 1500;
        m.speed *= 0.5F;
        if (m.life <= 0) {
            m.life = m.maxShield;
            m.speed = 0.0F;
        }
        if (m == player) {
            Config.warningTimer = 1500L;
            if (GameData.vibrationOn) {
                Config.display.vibrate(300);
            }
        }
    }

    /**
     * Draws the track from the section before the given one, with the showroom bike or the race.
     */
    private void drawScene(int section) {
        try {
            GameData.stage.draw(GameData.graphics);
            int n = MapLoader.level.sections.length;
            MapLoader.render(GameData.renderer, (section + n - 1) % n);
            if (bike != null) {
                bike.addToRenderer();
            } else {
                player.renderCar();
                for (int i = 1; i < field.length; i++) {
                    ((RacerCar) field[i]).renderCar();
                }
                if (lasers != null) {
                    lasers[0].render(GameData.renderer);
                    lasers[1].render(GameData.renderer);
                }
                for (int i = 0; i < rockets.size(); i++) {
                    ((Rocket) rockets.elementAt(i)).render(GameData.renderer);
                }
            }
            GameData.renderer.update(System.currentTimeMillis());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        GameData.stage.update();
    }

    /**
     * m:ss:hh as on the lap times HUD.
     */
    private static String time(long t) {
        int s = (int) (t / 1000L);
        int h = (int) (t / 10L % 100L);
        return new StringBuffer().append(s / 60).append(s % 60 < 10 ? ":0" : ":").append(s % 60).append(h < 10 ? ":0" : ":").append(h).toString();
    }

    public final void stop() {
        super.loadStep = 0;
        running = false;
        paused = false;
        if (panel != null) {
            panel.release();
        }
        for (int i = 0; field != null && i < field.length; i++) {
            field[i].dispose();
        }
        for (int i = 0; lasers != null && i < lasers.length; i++) {
            lasers[i].dispose();
        }
        rockets.removeAllElements();
        panel = null;
        bike = null;
        orbit = null;
        player = null;
        field = null;
        chase = null;
        lasers = null;
        pickups = null;
        rocketModel = null;
        title = null;
        viewport = null;
        Config.dangerActive = false;
        Config.warningTimer = 0L;
        HudOverlay.releaseImages();
        MapLoader.reset();
        System.gc();
    }

    /**
     * Pause: update does nothing until resume().
     */
    public final void pause() {
        paused = true;
    }

    /**
     * Resume: the pause is not counted as race time, held keys are not new presses, and the touch
     * layout the pause screen replaced comes back.
     */
    public final void resume() {
        paused = false;
        frameTime = System.currentTimeMillis();
        keys = -1;
        State.touchLayout = mode == 0 ? State.STATE_BROWSE : mode == 4 ? State.STATE_INTRO : State.STATE_SELECT;
    }
}
